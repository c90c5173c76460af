/*
 * Single-line centred label that ellipsizes at its end and can be forced to a fixed total width.
 * When setFixationWidth gives a width of zero or more, onMeasure measures the text with that width
 * less the horizontal margins as an exact spec; otherwise normal TextView measuring applies.
 * applyJson sets text, colour and size from a JSON object.
 */
package cn.norrador.app.publish.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import cn.norrador.app.util.LogUtil;
import cn.norrador.app.xintian.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能描述:自定义标签view，继承自AppCompatTextView
 */


public class TextItemView extends AppCompatTextView {

    /**
     * -1 means no fixed width; any value of zero or more switches onMeasure to an exact width.
     */
    private int fixedWidth = -1;


    public TextItemView(Context context) {
        this(context, null);
    }

    public TextItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.tv_bg_publish);
        setLines(1);
        // Resolves to TruncateAt.END, so overflow is cut at the end of the single line.
        setEllipsize(TextUtils.TruncateAt.valueOf("END"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedWidth > -1) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            int marginWidth = 0;
            if (layoutParams != null) {
                marginWidth += layoutParams.leftMargin + layoutParams.rightMargin;
                LogUtil.log("MyTextView", "onMeasure: leftMargin= " + layoutParams.leftMargin + "    rightMargin= " + layoutParams.rightMargin);
            }
            // The fixed width includes margins: 200 with 10 px margins on each side measures the
            // text at exactly 180 px.
            int spec = MeasureSpec.makeMeasureSpec(fixedWidth - marginWidth, MeasureSpec.EXACTLY);

            super.onMeasure(spec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        LogUtil.log("MyTextView", "onMeasure:   getMeasuredWidth=" + getMeasuredWidth() + "   getMeasuredHeight=" + getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil.log("MyTextView", "onSizeChanged: w= " + w + "  h= " + h + "  oldw= " + oldw + "  oldh= " + oldh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    public int getFixationWidth() {
        return fixedWidth;
    }

    public void setFixationWidth(int fixationWidth) {
        this.fixedWidth = fixationWidth;
        // Requests layout so the new width is applied at the next measure.
        requestLayout();
    }

    /**
     * Reads the keys "text", "colour" and "size"; a missing key throws JSONException, a bad colour
     * IllegalArgumentException and a non-numeric size NumberFormatException.
     */
    public void applyJson(JSONObject object) throws JSONException {
        setText(object.getString("text"));
        setTextColor(Color.parseColor(object.getString("colour")));
        setTextSize(Float.parseFloat(object.getString("size")));

    }
}
