/*
 * Scales and crops bitmaps to a target size, and sets a view background on both old and new
 * Android versions. cropToFit picks its approach from the app's current orientation. In landscape
 * it fits the width and trims the top and bottom. Otherwise it fills the target box using the
 * tighter scale and trims the axis that overflows. Any failure returns the input bitmap untouched.
 */
package com.uzmap.pkg.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.uzmap.pkg.uzcore.UZAppActivity;

public final class BitmapUtils {

    /**
     * 裁剪图片，同时进行尺寸的裁剪和缩放
     */
    public static Bitmap cropToFit(Bitmap bmp, int nw, int nh) {
        if (bmp == null) return bmp;
        final boolean inLandscape = UZAppActivity.inLandscape();
        if (inLandscape) {
            try {
                int bw = bmp.getWidth();
                int bh = bmp.getHeight();
                //按目标宽度等比缩放，再上下居中裁剪
                int fw = nw, fh = Math.round(bh * nw * 1.0f / bw);
                Bitmap resized = Bitmap.createScaledBitmap(bmp, fw, fh, false);
                int h = resized.getHeight() - nh;
                int y = h / 2;
                // If the scaled image is already shorter than nh, y comes out negative and is
                // clamped to 0, so nothing is cropped.
                if (y < 0) y = 0;
                Bitmap cropped = Bitmap.createBitmap(resized, 0, y, resized.getWidth(), resized.getHeight() - y * 2);
                // The intermediate bitmap is freed only when it is neither the returned crop nor
                // the caller's bitmap, since the platform may hand either of these back unchanged.
                if (!cropped.equals(resized) && resized != bmp) {
                    resized.recycle();
                }
                return cropped;
            } catch (Exception e) {
                //处理失败时返回原图
            }
            return bmp;
        }
        int bw = bmp.getWidth();
        int bh = bmp.getHeight();

        // Cross-multiplying compares the aspect ratios bw/bh and nw/nh without floating point.
        // Equal ratios return the input without scaling it.
        int ratio1 = bw * nh;
        int ratio2 = nw * bh;
        if (ratio1 == ratio2) return bmp;

        float f;
        // A larger ratio1 means the source is relatively wider, so it is scaled to the target
        // height and trimmed left and right. Otherwise it is scaled to the width and trimmed top
        // and bottom.
        if (ratio1 > ratio2) {
            //等比缩放计算出需要裁剪的边
            f = nh * 1.0f / bh;
        } else {
            f = nw * 1.0f / bw;
        }

        int cx;
        int cy;

        if (ratio1 > ratio2) {
            // Example: 1000x500 into 300x300 gives f=0.6 and fw=600, and cx=|round(-150)|=150.
            // Columns 150 to 449 remain, which is 300 wide.
            cx = Math.round((nw - (bw * f)) * 0.5f);
            cy = 0;
            if (cx < 0) cx = -cx;
        } else {
            cx = 0;
            cy = Math.round((nh - (bh * f)) * 0.5f);
            if (cy < 0) cy = -cy;
        }

        int fw = Math.round(bw * f);
        int fh = Math.round(bh * f);

        if (cx > fw) cx = 0;
        try {
            Bitmap resized = Bitmap.createScaledBitmap(bmp, fw, fh, false);
            Bitmap cropped = Bitmap.createBitmap(resized, cx, cy, resized.getWidth() - cx * 2,
                    resized.getHeight() - cy * 2);
            if (!cropped.equals(resized) && resized != bmp) {
                resized.recycle();
            }
            return cropped;
        } catch (Exception e) {
            //处理失败时返回原图
        }
        return bmp;
    }

    /**
     * 设置背景图片
     *
     * @param view 需要设置背景的 {@link android.view.View}
     * @param d    {@link android.graphics.drawable.Drawable}
     */
    public static void setBackgroundCompat(View view, Drawable d) {
        // setBackground exists from API 16. Older versions only offer setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(d);
        } else {
            view.setBackgroundDrawable(d);
        }
    }
}
