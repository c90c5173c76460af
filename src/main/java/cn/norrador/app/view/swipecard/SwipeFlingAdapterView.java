package cn.norrador.app.view.swipecard;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A stack of cards, one per adapter item, item 0 on top. The top card follows a drag; let go past a
 * quarter of the view's width it is thrown off to that side (left = pass, right = pick), past a
 * quarter of the height up or down it leaves at the top or bottom, otherwise it springs back. The
 * swipe methods throw it the same way from code. When a card has left, the listener is told to
 * remove the first adapter item and then which way the card went. While the selection is full a
 * right throw is refused with onSelectFull and the card stays.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    private static final int MAX_VISIBLE = 3;
    private static final float MAX_ROTATION = 15f;
    private static final long THROW_DURATION = 250;

    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int TOP = 2;
    private static final int BOTTOM = 3;

    private Adapter adapter;
    private OnFlingListener flingListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            stackChanged();
        }

        @Override
        public void onInvalidated() {
            stackChanged();
        }
    };

    private boolean needSwipe = true;
    private boolean fullSelected = false;

    private View topCard;
    /** Children must be made again from the adapter at the next layout. */
    private boolean stackDirty = true;
    /** The listener is told how many items are left at the next layout. */
    private boolean reportCount = true;
    /** A card is being thrown or sprung back; drags and swipes wait for it. */
    private boolean animating = false;

    private final int touchSlop;
    private boolean tracking = false;
    private boolean dragging = false;
    private float downX;
    private float downY;

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        stackChanged();
    }

    public void setFlingListener(OnFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    /**
     * false turns the drag off; the swipe methods still throw cards.
     */
    public void setIsNeedSwipe(boolean needSwipe) {
        this.needSwipe = needSwipe;
    }

    /**
     * true refuses right throws (picks) until it is set false again.
     */
    public void setIsFullSelected(boolean fullSelected) {
        this.fullSelected = fullSelected;
    }

    public void swipeLeft() {
        throwTopCard(LEFT);
    }

    public void swipeRight() {
        throwTopCard(RIGHT);
    }

    public void swipeUp() {
        throwTopCard(TOP);
    }

    @Override
    public View getSelectedView() {
        return topCard;
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("Not supported");
    }

    private void stackChanged() {
        stackDirty = true;
        reportCount = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            measureCard(getChildAt(i));
        }
    }

    private void measureCard(View card) {
        ViewGroup.LayoutParams lp = card.getLayoutParams();
        int widthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                getPaddingLeft() + getPaddingRight(), lp.width);
        int heightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY),
                getPaddingTop() + getPaddingBottom(), lp.height);
        card.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // While a card is moving the stack stays as it is; it is rebuilt when the card has gone.
        if (stackDirty && !animating) {
            stackDirty = false;
            buildStack();
        }
        for (int i = 0; i < getChildCount(); i++) {
            placeCard(getChildAt(i));
        }
        if (reportCount && !animating) {
            reportCount = false;
            if (flingListener != null) {
                flingListener.onAdapterAboutToEmpty(adapter.getCount());
            }
        }
    }

    /**
     * Item 0 is added last so that it is drawn on top; the cards under it are a little smaller and
     * lower.
     */
    private void buildStack() {
        removeAllViewsInLayout();
        topCard = null;
        int count = Math.min(adapter.getCount(), MAX_VISIBLE);
        for (int position = count - 1; position >= 0; position--) {
            View card = adapter.getView(position, null, this);
            ViewGroup.LayoutParams lp = card.getLayoutParams();
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            }
            addViewInLayout(card, -1, lp, true);
            measureCard(card);
            float scale = 1f - 0.05f * position;
            card.setScaleX(scale);
            card.setScaleY(scale);
            card.setTranslationY(position * getResources().getDisplayMetrics().density * 12);
            if (position == 0) {
                topCard = card;
            }
        }
    }

    private void placeCard(View card) {
        int width = card.getMeasuredWidth();
        int height = card.getMeasuredHeight();
        int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2;
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
        card.layout(left, top, left + width, top + height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!needSwipe || topCard == null || animating) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Taken from the card's own buttons only once the finger really moves.
                if (tracking && beyondSlop(ev)) {
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!needSwipe || topCard == null || animating) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                if (!dragging && beyondSlop(ev)) {
                    dragging = true;
                }
                if (dragging) {
                    followFinger(ev.getX() - downX, ev.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasTracking = tracking;
                if (dragging) {
                    release(ev.getX() - downX, ev.getY() - downY);
                }
                tracking = false;
                dragging = false;
                return wasTracking;
            default:
                return tracking;
        }
    }

    private void startTracking(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        tracking = ev.getX() >= topCard.getLeft() && ev.getX() <= topCard.getRight()
                && ev.getY() >= topCard.getTop() && ev.getY() <= topCard.getBottom();
    }

    private boolean beyondSlop(MotionEvent ev) {
        return Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop;
    }

    private float horizontalThreshold() {
        return Math.max(getWidth(), 1) / 4f;
    }

    private float verticalThreshold() {
        return Math.max(getHeight(), 1) / 4f;
    }

    /**
     * progress runs from -1 (a full pass) to 1 (a full pick); the card tilts with it.
     */
    private void followFinger(float dx, float dy) {
        float progress = Math.max(-1f, Math.min(1f, dx / horizontalThreshold()));
        topCard.setTranslationX(dx);
        topCard.setTranslationY(dy);
        topCard.setRotation(progress * MAX_ROTATION);
        if (flingListener != null) {
            flingListener.onScroll(topCard, progress, progress);
        }
    }

    private void release(float dx, float dy) {
        if (dx > horizontalThreshold()) {
            if (fullSelected) {
                if (flingListener != null) {
                    flingListener.onSelectFull();
                }
                springBack();
            } else {
                throwCard(RIGHT);
            }
        } else if (dx < -horizontalThreshold()) {
            throwCard(LEFT);
        } else if (dy < -verticalThreshold()) {
            throwCard(TOP);
        } else if (dy > verticalThreshold()) {
            throwCard(BOTTOM);
        } else {
            springBack();
        }
    }

    private void throwTopCard(int direction) {
        if (topCard == null || animating) {
            return;
        }
        if (direction == RIGHT && fullSelected) {
            if (flingListener != null) {
                flingListener.onSelectFull();
            }
            return;
        }
        if (flingListener != null && (direction == LEFT || direction == RIGHT)) {
            float progress = direction == LEFT ? -1f : 1f;
            flingListener.onScroll(topCard, progress, progress);
        }
        throwCard(direction);
    }

    private void springBack() {
        final View card = topCard;
        animating = true;
        card.animate().translationX(0).translationY(0).rotation(0).setDuration(THROW_DURATION)
                .withEndAction(() -> {
                    animating = false;
                    if (flingListener != null) {
                        flingListener.onScroll(card, 0, 0);
                        flingListener.onAfterScroll(card, 0, 0);
                    }
                    requestLayout();
                }).start();
    }

    private void throwCard(final int direction) {
        final View card = topCard;
        float distanceX = getWidth() + card.getWidth();
        float distanceY = getHeight() + card.getHeight();
        float toX = card.getTranslationX();
        float toY = card.getTranslationY();
        switch (direction) {
            case LEFT:
                toX = -distanceX;
                break;
            case RIGHT:
                toX = distanceX;
                break;
            case TOP:
                toY = -distanceY;
                break;
            default:
                toY = distanceY;
                break;
        }
        float rotation = direction == LEFT ? -MAX_ROTATION : direction == RIGHT ? MAX_ROTATION : card.getRotation();
        animating = true;
        card.animate().translationX(toX).translationY(toY).rotation(rotation).setDuration(THROW_DURATION)
                .withEndAction(() -> cardGone(card, direction)).start();
    }

    /**
     * The item is read before the listener removes it from the adapter.
     */
    private void cardGone(View card, int direction) {
        animating = false;
        Object item = adapter.getCount() > 0 ? adapter.getItem(0) : null;
        removeViewInLayout(card);
        topCard = null;
        stackChanged();
        if (flingListener == null) {
            return;
        }
        flingListener.removeFirstObjectInAdapter();
        switch (direction) {
            case LEFT:
                flingListener.onLeftCardExit(item);
                break;
            case RIGHT:
                flingListener.onRightCardExit(item);
                break;
            case TOP:
                flingListener.onTopCardExit(item);
                break;
            default:
                flingListener.onBottomCardExit(item);
                break;
        }
    }

    public interface OnFlingListener {
        /** The top card has left; the adapter's first item should be removed now. */
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        /** Told after each change of the items, with how many are left. */
        void onAdapterAboutToEmpty(int itemsInAdapter);

        /**
         * While the top card is dragged or thrown: progress and rotation run from -1 (pass) to 1
         * (pick); 0 when it is back in place.
         */
        void onScroll(View view, float scrollProgressPercent, float rotation);

        /** A pick was refused because the selection is full. */
        void onSelectFull();

        /** The released card is back in place. */
        void onAfterScroll(View view, float scrollProgressPercent, float rotation);

        void onTopCardExit(Object dataObject);

        void onBottomCardExit(Object dataObject);
    }
}
