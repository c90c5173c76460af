/*
 * Stand-in for XRefreshView 3.6.x (not served): a layout around one content view with a pull-down
 * header (refresh) and a pull-up footer (load more), driven by touch and by the calls below.
 */
package com.andview.refreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.callback.IHeaderCallBack;

/**
 * Children: the header (index 0, laid out above the top edge), the content (the view given in the
 * layout) and the footer (laid out below the content). Pulling scrolls this view so the header or
 * footer comes into sight. It stays a LinearLayout so header and footer get LinearLayout params.
 */
public class XRefreshView extends LinearLayout {

    /** Listener for refresh and load-more. */
    public interface XRefreshViewListener {
        /** A refresh starts: isPullDown is true when the user pulled, false for startRefresh(). */
        void onRefresh(boolean isPullDown);

        /** Loading more starts. */
        void onLoadMore(boolean isSilence);
    }

    /** XRefreshViewListener with empty methods, to override only what is needed. */
    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    private static final float DRAG_RATE = 1.8f;
    private static final int SETTLE_MS = 250;
    private static final int FINISH_SHOW_MS = 400;
    private static final int DEFAULT_THRESHOLD_DP = 50;

    private static final int STATE_UNKNOWN = -1;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;

    /** True while a refresh runs, from its start until stopRefresh(). */
    public boolean mPullRefreshing;
    private boolean mPullLoading;

    private View mContentView;
    private View mHeaderView;
    private IHeaderCallBack mHeaderCallBack;
    private View mFooterView;
    private IFooterCallBack mFooterCallBack;
    private XRefreshViewListener mListener;

    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = false;
    private boolean mAutoLoadMore = true;
    private boolean mReleaseToLoadMore = true;
    private boolean mMoveForHorizontal = false;
    private boolean mLoadComplete = false;

    /** The header (footer) stays in sight: while refreshing (loading) and shortly after it ends. */
    private boolean mHoldHeader;
    private boolean mHoldFooter;
    private int mHeaderState = STATE_UNKNOWN;
    private int mFooterState = STATE_UNKNOWN;
    private long mLastRefreshTime;
    private boolean mEndNotified;

    private final int mTouchSlop;
    private final int mDefaultThreshold;
    private int mActivePointerId;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mSlopPassed;
    private boolean mHorizontalGesture;
    private boolean mDragging;
    private boolean mDragDown;
    private float mPullOffset;

    private ValueAnimator mAnimator;
    private int mAnimTarget;

    private final Runnable mReleaseHeader = new Runnable() {
        @Override
        public void run() {
            mHoldHeader = false;
            settle();
        }
    };

    private final Runnable mReleaseFooter = new Runnable() {
        @Override
        public void run() {
            mHoldFooter = false;
            if (mFooterCallBack != null && !mLoadComplete && !mPullLoading) {
                mFooterCallBack.onStateReady();
            }
            settle();
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    onContentScrolled();
                }
            };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultThreshold = (int) (DEFAULT_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mContentView == null && getChildCount() > 0) {
            setContentView(getChildAt(0));
        }
    }

    private void setContentView(View content) {
        mContentView = content;
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    onContentScrolled();
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!(mContentView instanceof RecyclerView)) {
            getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    // ------------------------------------------------------------------ settings

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    /** Installs the header; the view must implement IHeaderCallBack. */
    public void setCustomHeaderView(View header) {
        if (!(header instanceof IHeaderCallBack)) {
            throw new IllegalArgumentException("header view must implement IHeaderCallBack");
        }
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        mHeaderCallBack = (IHeaderCallBack) header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHeaderState = STATE_UNKNOWN;
        if (mEnablePullRefresh) {
            mHeaderCallBack.show();
        } else {
            mHeaderCallBack.hide();
        }
    }

    /** Installs the footer; the view must implement IFooterCallBack. */
    public void setCustomFooterView(View footer) {
        if (!(footer instanceof IFooterCallBack)) {
            throw new IllegalArgumentException("footer view must implement IFooterCallBack");
        }
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mFooterView = footer;
        mFooterCallBack = (IFooterCallBack) footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFooterState = STATE_UNKNOWN;
        mFooterCallBack.show(mEnablePullLoad);
        if (mLoadComplete) {
            mFooterCallBack.onStateComplete();
        } else {
            mFooterCallBack.onStateReady();
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (mHeaderCallBack != null) {
            if (enable) {
                mHeaderCallBack.show();
            } else {
                mHeaderCallBack.hide();
            }
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (mFooterCallBack != null) {
            mFooterCallBack.show(enable);
        }
    }

    /** true: reaching the end of the content starts loading; false: the user has to pull up. */
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    /** true: a pull-up loads more when released past the footer; false: as soon as it gets there. */
    public void enableReleaseToLoadMore(boolean enable) {
        mReleaseToLoadMore = enable;
    }

    /** true: a mostly horizontal gesture goes to the content (pagers, banners) and never pulls. */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        mMoveForHorizontal = moveForHorizontal;
    }

    /** true: nothing more to load, the footer says so and load-more stops; false: loading is allowed again. */
    public void setLoadComplete(boolean hasComplete) {
        mLoadComplete = hasComplete;
        if (hasComplete) {
            boolean wasLoading = mPullLoading;
            mPullLoading = false;
            if (mFooterCallBack != null) {
                mFooterCallBack.onStateComplete();
            }
            if (wasLoading || mHoldFooter) {
                removeCallbacks(mReleaseFooter);
                postDelayed(mReleaseFooter, FINISH_SHOW_MS);
            }
        } else {
            mFooterState = STATE_UNKNOWN;
            mEndNotified = false;
            if (mFooterCallBack != null && !mPullLoading) {
                mFooterCallBack.onStateReady();
            }
        }
    }

    // ------------------------------------------------------------------ refresh / load more

    /** Shows the header in its refreshing state and calls onRefresh(false). */
    public void startRefresh() {
        if (!mEnablePullRefresh || mPullRefreshing) {
            return;
        }
        beginRefresh(false);
    }

    /** Ends a refresh: the header shows its finished state, then slides away. */
    public void stopRefresh() {
        if (!mPullRefreshing) {
            return;
        }
        mPullRefreshing = false;
        mLastRefreshTime = System.currentTimeMillis();
        mHeaderState = STATE_UNKNOWN;
        if (mHeaderCallBack != null) {
            mHeaderCallBack.onStateFinish(true);
            mHeaderCallBack.setRefreshTime(mLastRefreshTime);
        }
        removeCallbacks(mReleaseHeader);
        postDelayed(mReleaseHeader, FINISH_SHOW_MS);
    }

    /** Ends loading more: the footer shows its finished state, then slides away. */
    public void stopLoadMore() {
        if (!mPullLoading) {
            return;
        }
        mPullLoading = false;
        mFooterState = STATE_UNKNOWN;
        if (mFooterCallBack != null) {
            mFooterCallBack.onStateFinish(true);
        }
        removeCallbacks(mReleaseFooter);
        postDelayed(mReleaseFooter, FINISH_SHOW_MS);
    }

    private void beginRefresh(boolean pullDown) {
        mPullRefreshing = true;
        mHoldHeader = true;
        removeCallbacks(mReleaseHeader);
        if (mHeaderCallBack != null) {
            mHeaderCallBack.onStateRefreshing();
        }
        settle();
        if (mListener != null) {
            mListener.onRefresh(pullDown);
        }
    }

    private void beginLoadMore() {
        mPullLoading = true;
        mHoldFooter = true;
        removeCallbacks(mReleaseFooter);
        if (mFooterCallBack != null) {
            mFooterCallBack.onStateRefreshing();
        }
        settle();
        if (mListener != null) {
            // isSilence is always false in this stub, which has no silent load-more; XRefreshView
            // itself passes true when a load-more starts silently, as set with setSilenceLoadMore.
            mListener.onLoadMore(false);
        }
    }

    /** Called when the content scrolled: at its end, load more (auto) or tell the footer. */
    private void onContentScrolled() {
        if (mContentView == null) {
            return;
        }
        boolean atEnd = !mContentView.canScrollVertically(1) && mContentView.canScrollVertically(-1);
        if (!atEnd) {
            mEndNotified = false;
            return;
        }
        if (mEndNotified || !mEnablePullLoad || mLoadComplete || mPullLoading || mPullRefreshing) {
            return;
        }
        mEndNotified = true;
        if (mAutoLoadMore) {
            beginLoadMore();
        } else if (mFooterCallBack != null) {
            mFooterCallBack.callWhenNotAutoLoadMore(this);
        }
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mSlopPassed = false;
                mHorizontalGesture = false;
                mDragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mActivePointerId = ev.getPointerId(ev.getActionIndex());
                mLastY = ev.getY(ev.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int index = ev.getActionIndex();
                if (ev.getPointerId(index) == mActivePointerId) {
                    int other = index == 0 ? 1 : 0;
                    mActivePointerId = ev.getPointerId(other);
                    mLastY = ev.getY(other);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                float y = ev.getY(index);
                float dy = y - mLastY;
                mLastY = y;
                if (!mSlopPassed) {
                    float adx = Math.abs(x - mDownX);
                    float ady = Math.abs(y - mDownY);
                    if (adx < mTouchSlop && ady < mTouchSlop) {
                        break;
                    }
                    mSlopPassed = true;
                    mHorizontalGesture = mMoveForHorizontal && adx > ady;
                }
                if (mHorizontalGesture) {
                    break;
                }
                if (!mDragging && !startDrag(ev, dy)) {
                    break;
                }
                dragBy(ev, dy);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Starts a pull when the move goes down at the top of the content or up at its end. */
    private boolean startDrag(MotionEvent ev, float dy) {
        if (mPullRefreshing || mPullLoading || dy == 0) {
            return false;
        }
        if (dy > 0 && mEnablePullRefresh && getScrollY() <= 0 && !canContentScroll(-1)) {
            mDragDown = true;
            mHeaderState = STATE_UNKNOWN;
            if (mHeaderCallBack != null && mLastRefreshTime > 0) {
                mHeaderCallBack.setRefreshTime(mLastRefreshTime);
            }
        } else if (dy < 0 && mEnablePullLoad && getScrollY() >= 0 && !canContentScroll(1)) {
            mDragDown = false;
            mFooterState = STATE_UNKNOWN;
            if (!mAutoLoadMore && !mLoadComplete && mFooterCallBack != null) {
                mFooterCallBack.callWhenNotAutoLoadMore(this);
            }
        } else {
            return false;
        }
        mDragging = true;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mPullOffset = -getScrollY();
        // The content saw the start of this gesture; it must drop it now.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    private void dragBy(MotionEvent ev, float dy) {
        mPullOffset += dy / DRAG_RATE;
        if (mDragDown ? mPullOffset <= 0 : mPullOffset >= 0) {
            // Pushed back to the start: the content gets the rest of the gesture.
            mPullOffset = 0;
            scrollTo(0, 0);
            mDragging = false;
            MotionEvent down = MotionEvent.obtain(ev);
            down.setAction(MotionEvent.ACTION_DOWN);
            super.dispatchTouchEvent(down);
            down.recycle();
            return;
        }
        scrollTo(0, -Math.round(mPullOffset));
        int offset = Math.abs(Math.round(mPullOffset));
        if (mDragDown) {
            updateHeaderState(offset);
        } else {
            updateFooterState(offset);
        }
    }

    private void updateHeaderState(int offset) {
        int state = offset >= headerThreshold() ? STATE_READY : STATE_NORMAL;
        if (state == mHeaderState) {
            return;
        }
        mHeaderState = state;
        if (mHeaderCallBack != null) {
            if (state == STATE_READY) {
                mHeaderCallBack.onStateReady();
            } else {
                mHeaderCallBack.onStateNormal();
            }
        }
    }

    private void updateFooterState(int offset) {
        if (mLoadComplete || mPullLoading) {
            return;
        }
        boolean past = offset >= footerThreshold();
        if (!mReleaseToLoadMore) {
            if (past) {
                beginLoadMore();
            }
            return;
        }
        int state = past ? STATE_READY : STATE_NORMAL;
        if (state == mFooterState) {
            return;
        }
        mFooterState = state;
        if (mFooterCallBack != null) {
            if (state == STATE_READY) {
                mFooterCallBack.onReleaseToLoadMore();
            } else {
                mFooterCallBack.onStateReady();
            }
        }
    }

    private void release() {
        if (mDragDown) {
            if (mHeaderState == STATE_READY && mEnablePullRefresh && !mPullRefreshing) {
                beginRefresh(true);
            }
        } else if (mReleaseToLoadMore && mFooterState == STATE_READY && !mLoadComplete && !mPullLoading) {
            beginLoadMore();
        }
        settle();
    }

    private boolean canContentScroll(int direction) {
        return mContentView != null && mContentView.canScrollVertically(direction);
    }

    private int headerThreshold() {
        int height = headerHeight();
        return height > 0 ? height : mDefaultThreshold;
    }

    private int footerThreshold() {
        if (mFooterCallBack == null) {
            return mDefaultThreshold;
        }
        return mFooterCallBack.isShowing() ? Math.max(1, mFooterCallBack.getFooterHeight()) : 1;
    }

    private int headerHeight() {
        if (mHeaderCallBack == null || mHeaderView.getVisibility() == GONE) {
            return 0;
        }
        return mHeaderCallBack.getHeaderHeight();
    }

    private int footerHeight() {
        if (mFooterCallBack == null || mFooterView.getVisibility() == GONE) {
            return 0;
        }
        return mFooterCallBack.getFooterHeight();
    }

    /** Where the view rests when nobody drags: header or footer held in sight, or neither. */
    private int restingScrollY() {
        if (mHoldHeader) {
            return -headerHeight();
        }
        if (mHoldFooter) {
            return footerHeight();
        }
        return 0;
    }

    /** Slides to the resting place. */
    private void settle() {
        if (mDragging) {
            return;
        }
        int target = restingScrollY();
        if (mAnimator != null && mAnimator.isRunning()) {
            if (mAnimTarget == target) {
                return;
            }
            mAnimator.cancel();
        }
        if (getScrollY() == target) {
            return;
        }
        mAnimTarget = target;
        mAnimator = ValueAnimator.ofInt(getScrollY(), target);
        mAnimator.setDuration(SETTLE_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mHeaderCallBack != null && (t < 0 || oldt < 0)) {
            int offset = Math.max(0, -t);
            int height = headerHeight();
            mHeaderCallBack.onHeaderMove(height > 0 ? (double) offset / height : 0, offset, oldt - t);
        }
    }

    // ------------------------------------------------------------------ layout

    private boolean isContent(View child) {
        return child != mHeaderView && child != mFooterView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int contentWidth = 0;
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (isContent(child)) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                contentWidth = Math.max(contentWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            } else {
                measureChild(child, widthMeasureSpec, unspecified);
            }
        }
        int width = Math.max(contentWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        int height = Math.max(contentHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentBottom = top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || !isContent(child)) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            contentBottom = Math.max(contentBottom, ct + child.getMeasuredHeight() + lp.bottomMargin);
        }
        if (mHeaderView != null && mHeaderView.getVisibility() != GONE) {
            int h = mHeaderView.getMeasuredHeight();
            mHeaderView.layout(left, top - h, left + mHeaderView.getMeasuredWidth(), top);
        }
        if (mFooterView != null && mFooterView.getVisibility() != GONE) {
            int h = mFooterView.getMeasuredHeight();
            mFooterView.layout(left, contentBottom, left + mFooterView.getMeasuredWidth(), contentBottom + h);
        }
        // Header or footer height may have changed (first measure, footer shown or hidden).
        settle();
    }
}
