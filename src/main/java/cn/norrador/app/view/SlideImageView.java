/*
 * Pans a background image back and forth across the screen. init decodes a drawable, scales it to
 * cover the screen and sets maxOffset to the scaled width. A handler runnable, started on attach,
 * moves the offset one pixel per tick and turns around at either end. Each tick crops a
 * screen-sized bitmap at that offset, puts it at the front of a frame list kept to two entries,
 * and invalidates so onDraw paints the newest frame. Detaching stops the rescheduling.
 */
package cn.norrador.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import cn.norrador.app.xintian.R;

import java.util.ArrayList;
import java.util.List;

public class SlideImageView extends View {

    private Bitmap sourceBitmap;
    private Bitmap scaledBitmap;

    /**
     * 滚动位移量
     */
    private float offset = 0, maxOffset;

    private int screenWidth, screenHeight;
    /**
     * running is only ever set to true; stopped alone decides whether the runnable posts itself
     * again.
     */
    private boolean running = false, stopped = false;
    private Matrix matrix;

    /**
     * 滚动方向
     */
    private TranslationDirection direction = TranslationDirection.RIGHT_TRANSLATION;
    private Handler handler = new Handler();
    private List<SlideFrame> frames;

    public SlideImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SlideImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        frames = new ArrayList<>();
        sourceBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.splash_guide_bg);
        // The cast requires the view to be inflated with an Activity context; any other context
        // throws ClassCastException.
        DisplayMetrics dm = SlideImageView.getDisplayMetrics((Activity) getContext());
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        float width = sourceBitmap.getWidth();
        float height = sourceBitmap.getHeight();
        // The larger ratio makes the image cover the screen. A 2000x1000 bitmap on a 1080x1920
        // screen gives ratios 0.54 and 1.92, so the image is scaled to 3840x1920 and the pan range
        // is 0 to 2760.
        float ratio = Math.max(screenHeight / height, screenWidth / width);
        // Taking the larger of the two values ensures the crop width of screenWidth always fits,
        // even after rounding.
        maxOffset = Math.max(Math.round(width * ratio), screenWidth);
        scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap,
                (int) maxOffset,
                Math.max(Math.round(height * ratio), screenHeight),
                true);
        // createScaledBitmap can return the same bitmap when the size does not change, so the
        // source is recycled only when a new bitmap was made.
        if (scaledBitmap != sourceBitmap) {
            sourceBitmap.recycle();
        }
        RectF rect = new RectF(0, 0, screenWidth, screenHeight);
        // This matrix stays the identity, so each crop in scrollRunnable is copied without
        // scaling.
        matrix = new Matrix();
        matrix.mapRect(rect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first tick adds a frame.
        if (this.frames == null || this.frames.size() == 0) {
            return;
        }
        canvas.drawBitmap(frames.get(0).getBitmap(), 0, 0, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
        stopped = false;
        // Removing the runnable first keeps a re-attach from queueing a second loop.
        handler.removeCallbacks(scrollRunnable);
        handler.post(scrollRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Setting stopped keeps a tick that is already running from posting again.
        stopped = true;
        handler.removeCallbacks(scrollRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * 向左向右滚动
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                if (direction == TranslationDirection.RIGHT_TRANSLATION) {//输出左滑view
                    offset += 1f;
                    // The cap keeps offset + screenWidth within the scaled width. In the 3840
                    // example, the image turns around at 2760.
                    if (offset > maxOffset - screenWidth) {
                        direction = TranslationDirection.LEFT_TRANSLATION;
                        offset = maxOffset - screenWidth;
                    }
                } else {//输出右滑view
                    offset -= 1f;
                    if (offset < 0f) {
                        direction = TranslationDirection.RIGHT_TRANSLATION;
                        offset = 0;
                    }
                }
                // offset is truncated to int. The scaled height is at least screenHeight, so the
                // crop always fits vertically.
                Bitmap bitmap = Bitmap.createBitmap(scaledBitmap,
                        (int)offset,
                        0,
                        screenWidth,
                        screenHeight,
                        matrix,
                        true);
                frames.add(0, new SlideFrame(bitmap));
                // After the add, a third entry is the oldest frame; it is recycled and removed, so
                // at most two frames stay alive.
                if (frames.size() >= 3){
                    frames.get(2).recycle(true);//清除超出内存的帧
                    frames.remove(2);
                }
                invalidate();//绘图提交到UI强刷
            }
            if (!stopped) {
                // 1000 / 60 is 16 ms in int division, which gives about 60 ticks per second at one
                // pixel each.
                handler.postDelayed(scrollRunnable, 1000 / 60);
            }
        }
    };

    /**
     * 滑动方向
     */
    private enum TranslationDirection {
        LEFT_TRANSLATION, RIGHT_TRANSLATION
    }

    /**
     * 获取屏幕尺寸
     */
    public static DisplayMetrics getDisplayMetrics(Activity context) {
        WindowManager wm = context.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * 单帧位图，可回收
     */
    private class SlideFrame {

        private boolean recycled;
        private Bitmap bitmap;

        public SlideFrame(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.recycled = false;
        }

        public Bitmap getBitmap() {
            return this.bitmap;
        }

        /**
         * Works only while the flag is false. The bitmap is recycled and nulled, so a later call
         * does nothing to it even if false was passed.
         */
        public void recycle(boolean recycled) {
            if (!this.recycled) {
                this.recycled = recycled;
                if (this.bitmap != null && !this.bitmap.isRecycled()) {
                    this.bitmap.recycle();
                    this.bitmap = null;
                }
            }
        }
    }
}
