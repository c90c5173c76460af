/*
 * Stand-in for all-base-adapter's viewgroup.widget.fakergrid.FakerGridView (not served): lays its
 * children out in a grid of equal-width cells, android:columnCount columns (4 if unset).
 */
package com.mcxtzhang.commonadapter.viewgroup.widget.fakergrid;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FakerGridView extends ViewGroup {
    private int columnCount = 4;

    public FakerGridView(Context context) {
        this(context, null);
    }

    public FakerGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FakerGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnCount});
            columnCount = Math.max(1, a.getInt(0, columnCount));
            a.recycle();
        }
    }

    private int cellWidth(int totalWidth) {
        return Math.max(0, (totalWidth - getPaddingLeft() - getPaddingRight()) / columnCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = placeCells(cellWidth(width), false);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeCells(cellWidth(r - l), true);
    }

    /**
     * Walks the visible children cell by cell, row after row: measures each one cellWidth wide or
     * (layout) places it in its cell. Returns the rows' total height.
     */
    private int placeCells(int cellWidth, boolean layout) {
        int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int top = getPaddingTop();
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (layout) {
                int left = getPaddingLeft() + column * cellWidth;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            } else {
                LayoutParams lp = child.getLayoutParams();
                int childHeightSpec = lp.height >= 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(childWidthSpec, childHeightSpec);
            }
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            column++;
            if (column == columnCount) {
                top += rowHeight;
                rowHeight = 0;
                column = 0;
            }
        }
        return top + rowHeight - getPaddingTop();
    }
}
