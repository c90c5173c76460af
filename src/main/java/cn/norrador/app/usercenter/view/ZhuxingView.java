/*
 * Horizontal bar: onDraw fills the whole area with the background colour, then fills a strip from
 * the left edge, width * progress / max wide, in the progress colour. Colours, max and initial
 * progress come from the zhuXingViewStyle attributes. A ProgressChangeListener, when set, receives
 * the filled width minus 40 each time the size changes or setProgress is called, provided that
 * width is not zero.
 */
package cn.norrador.app.usercenter.view;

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

	private int bgResColor;

	private int max;

	private int progress;

	private Paint bgPaint;

	private Paint progressPaint;


	private int width = 200;
	private int height = 300;
	// 进度改变接口
	private ProgressChangeListener changeListener;

	public ZhuxingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs, 0);
	}

	public ZhuxingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(context, attrs, defStyleAttr);
	}

	public ZhuxingView(Context context) {
		this(context, null);
	}

	private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.zhuXingViewStyle, defStyleAttr, 0);

		// Defaults: background main_green, progress red, max 100 and progress 0. max must be
		// nonzero because every width calculation divides by it.
		bgColor = typedArray.getColor(R.styleable.zhuXingViewStyle_zxBgColor, getResources().getColor(R.color.main_green));
		bgResColor = typedArray.getColor(R.styleable.zhuXingViewStyle_zxProgressColor, getResources().getColor(R.color.red));

		max = typedArray.getInt(R.styleable.zhuXingViewStyle_zxMax, 100);
		progress = typedArray.getInt(R.styleable.zhuXingViewStyle_zxProgress, 0);


		LogUtil.log("ZhuxingView", "init: bgColor: " + bgColor + "  mBgResColor: " + bgResColor + "  max: " + max + "  progress:" + progress);

		typedArray.recycle();

		bgPaint = new Paint();
		bgPaint.setColor(bgColor);
		bgPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setAntiAlias(true);

		progressPaint = new Paint();
		progressPaint.setColor(bgResColor);
		progressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setAntiAlias(true);

		// The view is not measured yet at construction, so both fields become 0 and stay there
		// until onSizeChanged supplies the real size.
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
		// Multiplying before dividing keeps integer precision. For example, width 400, progress 30
		// and max 100 give 120, and the listener receives 80.
		int childViewWidth = width * progress / max;
		if (changeListener != null && childViewWidth != 0) {
			changeListener.onProgressChanged(childViewWidth-40);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the parent's size for both EXACTLY and AT_MOST specs, so
		// wrap_content fills the available space.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}


	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		requestLayout();
		invalidate();
		// Uses the width from the last size change. Before the first layout that width is 0, so no
		// listener call is made.
		int childViewWidth = width * progress / max;
		if (changeListener != null && childViewWidth != 0) {
			changeListener.onProgressChanged(childViewWidth-40);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int childViewWidth = width * progress / max;
		LogUtil.log("ZhuxingView", "ondraw " + childViewWidth + "  mProgress:" + progress + "  mMax:" + max);
		canvas.drawRect(0, 0, width, height, bgPaint);
		canvas.drawRect(0, 0, childViewWidth, height, progressPaint);
	}

	public void setChangeListener(ProgressChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public interface ProgressChangeListener {
		void onProgressChanged(int position);
	}
}
