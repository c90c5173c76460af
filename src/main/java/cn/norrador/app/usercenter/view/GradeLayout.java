/*
 * Stacks its children top to bottom, each at the left edge with its own measured size.
 * setGradeItems stores the list but builds rows independently of it. Each call appends five
 * GradeItemView rows of height 100, each followed by a red 5-pixel separator, without removing
 * earlier children. The constructor runs it once with an empty list.
 */
package cn.norrador.app.usercenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.norrador.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GradeLayout extends ViewGroup {

	private List<GradeItem> gradeItems;
	private Context context;

	public GradeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GradeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initGradeItems();

	}

	private void initGradeItems() {
		gradeItems = new ArrayList<>();
		setGradeItems(gradeItems);
	}

	public void setGradeItems(List<GradeItem> gradeItems) {
		this.gradeItems = gradeItems;
		for (int i = 0; i < 5; i++) {

			GradeItem gradeItem = new GradeItem("llllllllll", 66, 3, "ddddddddddddd");
			GradeItemView gradeItemView = new GradeItemView(context, gradeItem);
			gradeItemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
			gradeItemView.setBackgroundColor(Color.YELLOW);
			addView(gradeItemView);

			LinearLayout gradeItemView2 = new LinearLayout(context);
			gradeItemView2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));
			gradeItemView2.setBackgroundColor(Color.RED);
			addView(gradeItemView2);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// moffsety is the running top edge. With the default children, the tops are 0, 100, 105,
		// 205 and so on, reaching 525 after all ten.
		int moffsety = 0;

		LogUtil.log("   ", "onLayout: " + getMeasuredHeight() + "   " + getMeasuredWidth() + "   " + l + "   " + t + "   " + r + "   " + b);

		for (int i = 0; i < getChildCount(); i++) {

			View childView = getChildAt(i);

			int cr = childView.getMeasuredWidth();   //item的宽高
			int cb = childView.getMeasuredHeight();

			childView.layout(0, moffsety, 0 + cr, moffsety + cb);
			LogUtil.log("   lll", i + "onLayout: " + cr + "   " + cr + "   " + (cb + moffsety));

			moffsety += cb;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure sizes this view from the parent's specs. measureChildren then measures
		// each child against the same specs using its LayoutParams, so MATCH_PARENT rows take the
		// full width.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}


	/**
	 * Non-static inner class, so each instance is tied to an enclosing GradeLayout.
	 */
	class GradeItem {
		private int level;
		private String label;
		private String hint;
		private int maxScore;

		public GradeItem(String label, int maxScore, int level, String hint) {
			super();
			this.label = label;
			this.maxScore = maxScore;
			this.level = level;
			this.hint = hint;
		}

		public String getLabel() {
			return label;
		}

		public String getHint() {
			return hint;
		}

	}
}
