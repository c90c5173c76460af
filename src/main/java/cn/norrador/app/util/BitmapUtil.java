/*
 * Crops a bitmap to a square and masks it into a circle by first drawing an opaque round rect and
 * then drawing the source with SRC_IN, which keeps source pixels only where the circle was drawn.
 */
package cn.norrador.app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片的切图操作
 */
public class BitmapUtil {

    /**
     * 将图片转换成圆形图片
     */
    public static Bitmap toCircle(Bitmap bitmap) {
        int cutWidth = bitmap.getWidth(), cutHeight = bitmap.getHeight();

        float srcLeft, srcTop;
        float srcRight, srcBottom;
        float radius;
        // Portrait or square input keeps the top square of the image; wider input keeps the
        // horizontally centred square.
        if (cutWidth <= cutHeight) {//按宽度画圆
            // Integer division, so an odd side of 101 gives radius 50.
            radius = cutWidth / 2;

            srcLeft = 0;
            srcTop = 0;
            srcRight = cutWidth;
            srcBottom = cutWidth;

            cutHeight = cutWidth;
        } else {
            radius = cutHeight / 2;

            // Example: 100x60 gives radius 30, source columns 20 to 80, and a 60x60 result.
            srcLeft = (cutWidth - cutHeight) / 2;
            srcTop = 0;
            srcRight = cutWidth - srcLeft;
            srcBottom = cutHeight;

            cutWidth = cutHeight;
        }

        Bitmap targetBitmap = Bitmap.createBitmap(cutWidth, cutHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);
        Paint paint = new Paint();
        Rect src = new Rect((int) srcLeft, (int) srcTop, (int) srcRight, (int) srcBottom);
        Rect dst = new Rect(0, 0, cutWidth, cutHeight);
        RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Outside the circle the canvas stays transparent; the mask colour matters only for its
        // full alpha.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);

        return targetBitmap;
    }

}
