/*
 * Glide transformation that centre-crops an image to the requested size and redraws it through a
 * bitmap shader inside a path whose chosen corners are rounded by a fixed pixel radius. transform
 * passes the cropped bitmap to createRoundedBitmap, which gets an output bitmap and hands canvas,
 * paint and path to drawCorners; drawCorners builds the per-corner radii and drawRoundedPath fills
 * the shape. radius and cornerType drive both the drawing and the cache identity given by equals,
 * hashCode and updateDiskCacheKey.
 */
package cn.norrador.app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class RoundedCornersTransform extends BitmapTransformation {

    /**
     * Identifies this transformation in the disk cache key; changing the text leaves results
     * cached under the old key unmatched.
     */
    private static final byte[] ID_BYTES = ("com.bumptech.glide.integration.okhttp"
            + "GlideRoundedCornersTransform.1").getBytes(CHARSET);

    // corner radius
    private float radius;
    // which corners are rounded
    private CornerType cornerType;

    /**
     * @param dp corner radius in dp
     */
    public RoundedCornersTransform(int dp, CornerType cornerType) {
        // Uses the system display density, e.g. 8dp at density 2.75 gives a radius of 22px.
        this.radius = dp * Resources.getSystem().getDisplayMetrics().density;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first makes the bitmap exactly outWidth by outHeight, so the rounded rectangle
        // below spans the whole image that is shown.
        return createRoundedBitmap(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
    }

    private Bitmap createRoundedBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // create bitmap
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Falls back to a new ARGB_8888 bitmap of the same size if the pool hands back null.
        if (result == null) {
            result = Bitmap.createBitmap(
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888
            );
        }

        // define canvas
        Canvas canvas = new Canvas(result);

        // draw Image
        Paint paint = new Paint();
        // The shader paints the source pixel for pixel at the same size, so CLAMP never stretches
        // edges here; pixels outside the path are never drawn.
        BitmapShader bitmapShader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(bitmapShader);
        // set AntiAlias, for border high quality
        paint.setAntiAlias(true);

        // draw corner
        Path path = new Path();
        drawCorners(canvas, paint, path, width, height);
        return result;
    }

    private void drawCorners(Canvas canvas, Paint paint, Path path, int width, int height) {
        // Eight values as x and y radius pairs in clockwise order: top-left, top-right,
        // bottom-right, bottom-left; e.g. TOP sets only the first four to radius.
        float[] radii;
        switch (cornerType) {
            case ALL:
                radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
                break;
            case TOP_LEFT:
                radii = new float[]{radius, radius, 0, 0, 0, 0, 0, 0};
                break;
            case TOP_RIGHT:
                radii = new float[]{0, 0, radius, radius, 0, 0, 0, 0};
                break;
            case BOTTOM_RIGHT:
                radii = new float[]{0, 0, 0, 0, radius, radius, 0, 0};
                break;
            case BOTTOM_LEFT:
                radii = new float[]{0, 0, 0, 0, 0, 0, radius, radius};
                break;
            case TOP:
                radii = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
                break;
            case BOTTOM:
                radii = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
                break;
            case LEFT:
                radii = new float[]{radius, radius, 0, 0, 0, 0, radius, radius};
                break;
            case RIGHT:
                radii = new float[]{0, 0, radius, radius, radius, radius, 0, 0};
                break;
            case TOP_LEFT_BOTTOM_RIGHT:
                radii = new float[]{radius, radius, 0, 0, radius, radius, 0, 0};
                break;
            case TOP_RIGHT_BOTTOM_LEFT:
                radii = new float[]{0, 0, radius, radius, 0, 0, radius, radius};
                break;
            case TOP_LEFT_TOP_RIGHT_BOTTOM_RIGHT:
                radii = new float[]{radius, radius, radius, radius, radius, radius, 0, 0};
                break;
            case TOP_RIGHT_BOTTOM_RIGHT_BOTTOM_LEFT:
                radii = new float[]{0, 0, radius, radius, radius, radius, radius, radius};
                break;
            // Each CornerType constant has a case, so this is reached only if a constant is added
            // without one; a null cornerType fails at the switch with a NullPointerException
            // first.
            default:
                throw new RuntimeException("RoundedCorners type not belong to CornerType");
        }

        drawRoundedPath(radii, canvas, paint, path, width, height);
    }

    private void drawRoundedPath(float[] radii, Canvas canvas, Paint paint, Path path, int width, int height) {
        // The path is filled with the shader paint, so the image shows only inside the rounded
        // rectangle.
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    /**
     * Instances with the same radius and corner type are equal; hashCode and the disk cache key
     * follow both.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).radius == radius
                && ((RoundedCornersTransform) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // Same text as ID_BYTES plus radius and corner type, so hashCode agrees with equals.
        return ("com.bumptech.glide.integration.okhttpGlideRoundedCornersTransform.1" + radius + cornerType).hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Example: radius 22.0 with TOP adds the bytes of 22.0TOP after the ID bytes.
        messageDigest.update((radius + "" + cornerType).getBytes(CHARSET));
    }

    public enum CornerType {
        ALL,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        TOP_LEFT_BOTTOM_RIGHT,
        TOP_RIGHT_BOTTOM_LEFT,
        TOP_LEFT_TOP_RIGHT_BOTTOM_RIGHT,
        TOP_RIGHT_BOTTOM_RIGHT_BOTTOM_LEFT
    }
}
