package cn.norrador.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Draws a ring whose arc shows the value as a fraction of maxValue, with the value text above the
 * centre and the label below it.
 */
public class StatusProgress extends View {

    private Paint trackPaint;        // track
    private Paint progressPaint;    // progress bar's paint
    private Paint textPaint;        // text's paint
    private float sweepAngle;       //the angle of progress
    private float strokeWidth;      //progress bar's width
    private String valueText;       //common text
    private String label;           //show under the text, prompt the current valueText
    private float valueTextSize;    //common text size
    private int valueColor;         //common text color
    private float labelTextSize;    //lable text size
    private int labelColor;         //lable text color
    private float maxValue;         //max value
    private int textSpacing;        //space between these two texts

    private int height;
    private int width;

        public StatusProgress(Context context) {
        this(context, null);
    }

    public StatusProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These sizes are raw pixels and are not scaled for screen density.
        strokeWidth = 20; //the width of progress bar
        valueText = "6.9";
        label = "准时";

        textSpacing = 7;

        sweepAngle = 0;

        valueTextSize = 42;
        valueColor = Color.BLACK;
        labelTextSize = 28;
        labelColor = Color.GRAY;
        // applyJson clamps values to maxValue, and maxValue maps to a full 360° ring.
        maxValue = 6.9f;

        initPaints();
    }

    private void initPaints() {
        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#8dc776"));
        trackPaint.setAntiAlias(true);
        trackPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#5caf3a"));
        progressPaint.setAntiAlias(true);
        progressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);//this textPaint will be used later
        textPaint.setAntiAlias(true);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Size 60 is never used for drawing, because onDraw sets its own sizes before reading
        // metrics or drawing.
        textPaint.setTextSize(60);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = 0;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                measuredWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
                // Content widths under 200 px are raised to 200.
                measuredWidth = measuredWidth < 200 ? 200 : measuredWidth;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                measuredWidth = 200; // 200px by default
                break;
        }

        // Height copies width so the content area is square, and padding is added outside it. An
        // exact width of 150 with 10 px padding on each side measures 220 x 220.
        int heightSize = measuredWidth;

        setMeasuredDimension(measuredWidth + getPaddingRight() + getPaddingLeft(), heightSize + getPaddingTop() + getPaddingBottom());

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //draw a circle to complete lack part
        canvas.drawCircle(width / 2, height / 2, (width - strokeWidth - getPaddingLeft() - getPaddingRight()) / 2, trackPaint);

        //绘制进度
        RectF rect = new RectF(strokeWidth / 2 + getPaddingLeft(), strokeWidth / 2 + getPaddingTop(), width - strokeWidth / 2 - getPaddingRight(), height - strokeWidth / 2 - getPaddingBottom());
        // The rect is inset by half the stroke so the arc stays inside the padding. The arc starts
        // at -90°, which is 12 o'clock, and sweeps clockwise.
        canvas.drawArc(rect, -90, sweepAngle, false, progressPaint);

        // 计算文本和标签Y坐标; 以居中绘制
        textPaint.setTextSize(valueTextSize);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // The metrics come from the value text size; the value baseline puts the
        // text's bottom textSpacing above the centre.
        int valueY = height / 2 - fm.bottom - textSpacing;

        //画文字
        textPaint.setColor(valueColor);
        canvas.drawText(valueText, width / 2, valueY, textPaint);

        //画标签
        textPaint.setTextSize(labelTextSize);
        textPaint.setColor(labelColor);
        fm = textPaint.getFontMetricsInt();
        // fm.top is negative, so subtracting it pushes the baseline down until the label's top
        // sits textSpacing below the centre.
        int labelY = height / 2 + textSpacing - fm.top;
        canvas.drawText(label, width / 2, labelY, textPaint);
    }

    /**
     * 解析并应用接口返回值
     *
     * @param statis 需包含如下字段的JSON
     *               {
     *                  "num": 数值,
     *                  "descriptive": 数值下方显示的描述文字
     *               }
     */
    public void applyJson(JSONObject statis) {
        // A null object leaves every field unchanged and skips the redraw.
        if (statis == null) return;

        try {
            String num = statis.getString("num");
            // label is replaced before num is parsed. A missing "descriptive" throws before
            // anything changes, but a non-numeric "num" throws NumberFormatException after label
            // has changed, and that exception is not caught here.
            label = statis.getString("descriptive");

            // Rounds to two decimals, so "3.456" becomes 3.46.
            String numStr = String.format(Locale.US, "%.2f", Float.parseFloat(num));
            float numFloat = Float.parseFloat(numStr);
            // Only the upper bound is clamped.
            if (numFloat >= maxValue)
                numFloat = maxValue;
            // String.valueOf drops the trailing zeros of the rounded text, so 3.40 shows as "3.4"
            // and 5 shows as "5.0".
            valueText = String.valueOf(numFloat);
            // For example, 3.45 gives 3.45 * 360 / 6.9 = 180°, and maxValue gives 360°.
            sweepAngle = numFloat * 360 / maxValue;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This also runs after a JSONException, redrawing with whatever was updated before it.
        invalidate();
    }
}
