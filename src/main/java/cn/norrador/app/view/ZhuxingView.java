/*
 * Draws a horizontal bar: a background rectangle over the full size in one color and, from the
 * left edge, a fill of width * progress / max in a second color. Colors, max and progress come
 * from XML attributes, with defaults of main_green, red, 100 and 0. Both onSizeChanged and
 * setProgress recompute the fill width and, when it is nonzero, report it minus 40 to the
 * registered ProgressListener. max must be nonzero because every one of those paths divides by it.
 */
package cn.norrador.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.norrador.app.util.LogUtil;
import cn.norrador.app.xintian.R;

public class ZhuxingView extends View {
    private int bgColor;
    /**
     * Color of the fill, read from zxProgressColor.
     */
    private int bgResColor;
    private int max;
    private int progress;
    private Paint bgPaint;
    private Paint progressPaint;
    /**
     * Start at 200 and 300, are set again in initAttributes, and then take the real size in
     * onSizeChanged.
     */
    private int width = 200;
    private int height = 300;
    private ProgressListener changeListener;

    public interface ProgressListener {
        /**
         * Receives the fill width in pixels minus 40, not a maximum, whatever the parameter is
         * called.
         */
        void onProgressChanged(int max);
    }

    public ZhuxingView(Context context) {
        this(context, null);
    }

    public ZhuxingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public ZhuxingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * 初始化属性
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The last argument 0 means no default style resource, so unset attributes fall back to
        // the defaults below.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.zhuXingViewStyle, defStyleAttr, 0);
        bgColor = array.getColor(R.styleable.zhuXingViewStyle_zxBgColor, getResources().getColor(R.color.main_green));
        bgResColor = array.getColor(R.styleable.zhuXingViewStyle_zxProgressColor, getResources().getColor(R.color.red));
        max = array.getInt(R.styleable.zhuXingViewStyle_zxMax, 100);
        progress = array.getInt(R.styleable.zhuXingViewStyle_zxProgress, 0);

        LogUtil.log("ZhuxingView", "init: bgColor: " + bgColor + "  mBgResColor: " + bgResColor + "  max: " + max + "  progress:" + progress);
        // The TypedArray must be recycled after the reads and not used again.
        array.recycle();//释放

        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(bgResColor);
        progressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setAntiAlias(true);

        // The view is not measured yet at this point, so both values read 0 until onSizeChanged
        // runs.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        LogUtil.log("ZhuxingView", "init: mWidth: " + width + "  mHeight: " + height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

        LogUtil.log("ZhuxingView", "onSizeChanged: mWidth: " + width + "  mHeight: " + height);

        // Example: width 300, progress 50, max 100 gives 300*50/100 = 150, so the listener gets
        // 110. Multiplying before dividing keeps integer precision, and a result of 0 skips the
        // callback.
        int tempprogress = width * progress / max;
        if (null != changeListener && tempprogress != 0) {
            changeListener.onProgressChanged(tempprogress - 40);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Exact and at-most specs both return the full spec size, so wrap_content fills the space
        // offered; only an unspecified spec falls back to the suggested minimum.
        setMeasuredDimension(
                getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec)
        );
    }


    public int getProgress() {
        return progress;
    }

    /**
     * The value is not range-checked, so a progress above max gives a fill wider than the view,
     * and the canvas clips it.
     */
    public void setProgress(int progress) {
        this.progress = progress;

        //异步调用onlaout ->ondraw
        requestLayout();
        // requestLayout asks for a new measure pass, and invalidate schedules onDraw with the new
        // progress.
        invalidate();

        // Uses the last known width, so before the first layout the result is 0 and no callback
        // fires.
        int tempprogress = width * progress / max;
        if (null != changeListener && tempprogress != 0) {
            changeListener.onProgressChanged(tempprogress - 40);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tempprogress = width * progress / max;
        LogUtil.log("ZhuxingView", "ondraw " + tempprogress + "  mProgress:" + progress + "  mMax:" + max);
        // The background is drawn first, then the fill on top of it from x 0 to tempprogress.
        canvas.drawRect(0, 0, width, height, bgPaint);
        canvas.drawRect(0, 0, tempprogress, height, progressPaint);
    }


    /**
     * Only one listener is held: a new call replaces the old one, and null stops the callbacks.
     */
    public void setChangeListener(ProgressListener changeListener) {
        this.changeListener = changeListener;
    }

}
