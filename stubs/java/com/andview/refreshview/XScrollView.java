/*
 * Stand-in for XRefreshView's XScrollView (library not served): a ScrollView that reports its
 * scroll position and its scroll state (touch scroll, fling, idle) to a listener.
 */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {

    public interface OnScrollListener {
        /** scrollState is one of AbsListView.OnScrollListener.SCROLL_STATE_*; arriveBottom: the end is reached. */
        void onScrollStateChanged(ScrollView view, int scrollState, boolean arriveBottom);

        /** Same arguments as View.onScrollChanged. */
        void onScroll(int l, int t, int oldl, int oldt);
    }

    private static final int IDLE_DELAY_MS = 80;

    private OnScrollListener mListener;
    private boolean mTouching;
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    private final Runnable mIdleCheck = new Runnable() {
        @Override
        public void run() {
            if (!mTouching) {
                setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
    };

    public XScrollView(Context context) {
        super(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
                }
                removeCallbacks(mIdleCheck);
                postDelayed(mIdleCheck, IDLE_DELAY_MS);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScroll(l, t, oldl, oldt);
        }
        setScrollState(mTouching ? AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                : AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        // Idle once no scroll change came for a short while.
        removeCallbacks(mIdleCheck);
        postDelayed(mIdleCheck, IDLE_DELAY_MS);
    }

    private void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        if (mListener != null) {
            mListener.onScrollStateChanged(this, state, !canScrollVertically(1));
        }
    }
}
