// Stand-in for Android-PickerView 3.x (not served): a vertical wheel of items (their toString)
// that is dragged, flung or tapped and settles with one item in the centre band.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 7;
    private static final int SETTLE_MILLIS = 200;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean isLoop;
    private String label;
    private boolean centerLabel = true;
    private float lineSpacingMultiplier = 1.6f;
    private int textXOffset;

    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The item position on the centre line, in items; the selected item is its rounded value. */
    private float scrollItems;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean flinging;
    private boolean settling;
    private int settleTarget;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        // XML attributes reach only View here; the library's wheel also reads its own styling
        // attributes, such as gravity, text size and colours, from them.
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        paintOuterText.setColor(0xFFa8a8a8);
        paintCenterText.setColor(0xFF2a2a2a);
        paintIndicator.setColor(0xFFd5d5d5);
        paintIndicator.setStrokeWidth(Math.max(1f, density));
        setTextSize(18);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        stopScrolling();
        scrollItems = clampIndex(Math.round(scrollItems));
        requestLayout();
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public final void setCyclic(boolean cyclic) {
        isLoop = cyclic;
        invalidate();
    }

    public final void setCurrentItem(int currentItem) {
        stopScrolling();
        scrollItems = clampIndex(currentItem);
        invalidate();
    }

    /** The index of the item in the centre band (0 when there are no items). */
    public final int getCurrentItem() {
        return clampIndex(Math.round(scrollItems));
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /** Text size in dp-scaled units, as the picker builders pass it. */
    public final void setTextSize(float size) {
        if (size > 0) {
            float px = getContext().getResources().getDisplayMetrics().density * size;
            paintOuterText.setTextSize(px);
            paintCenterText.setTextSize(px);
            requestLayout();
            invalidate();
        }
    }

    public void setTextColorOut(int textColorOut) {
        paintOuterText.setColor(textColorOut);
        invalidate();
    }

    public void setTextColorCenter(int textColorCenter) {
        paintCenterText.setColor(textColorCenter);
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        paintIndicator.setColor(dividerColor);
        invalidate();
    }

    /** Row height as a multiple of the text height; values below 1 are ignored. */
    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (lineSpacingMultiplier >= 1f) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            requestLayout();
            invalidate();
        }
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** true: the label is drawn once beside the centre item; false: after every item. */
    public void isCenterLabel(boolean isCenterLabel) {
        centerLabel = isCenterLabel;
        invalidate();
    }

    public void setTextXOffset(int textXOffset) {
        this.textXOffset = textXOffset;
        invalidate();
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int clampIndex(int index) {
        int count = itemsCount();
        if (count == 0) {
            return 0;
        }
        if (isLoop) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    private float itemHeight() {
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        // Never less than the text size, also where no font metrics are available.
        return Math.max(fm.descent - fm.ascent, paintCenterText.getTextSize()) * lineSpacingMultiplier;
    }

    private String itemText(int index) {
        Object item = adapter.getItem(index);
        return item == null ? "" : item.toString();
    }

    private boolean hasLabel() {
        return label != null && label.length() > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = getPaddingLeft() + getPaddingRight();
        int count = itemsCount();
        float widest = 0;
        for (int i = 0; i < Math.min(count, 200); i++) {
            widest = Math.max(widest, paintCenterText.measureText(itemText(i) + (hasLabel() ? label : "")));
        }
        wanted += (int) Math.ceil(widest);
        int height = (int) Math.ceil(itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Rows are drawn flat and evenly spaced here; the library's wheel projects them onto a curved
     * drum, so outer rows shrink towards the edges.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        int width = getWidth();
        canvas.drawLine(0, centerY - itemHeight / 2, width, centerY - itemHeight / 2, paintIndicator);
        canvas.drawLine(0, centerY + itemHeight / 2, width, centerY + itemHeight / 2, paintIndicator);
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        int half = VISIBLE_ITEMS / 2 + 1;
        int first = (int) Math.floor(scrollItems) - half;
        int last = (int) Math.ceil(scrollItems) + half;
        String centerText = null;
        for (int k = first; k <= last; k++) {
            if (!isLoop && (k < 0 || k >= count)) {
                continue;
            }
            int index = ((k % count) + count) % count;
            float y = centerY + (k - scrollItems) * itemHeight;
            boolean inCenter = Math.abs(k - scrollItems) < 0.5f;
            Paint paint = inCenter ? paintCenterText : paintOuterText;
            String text = itemText(index);
            if (inCenter) {
                centerText = text;
            }
            if (!centerLabel && hasLabel()) {
                text = text + label;
            }
            float x = (width - paint.measureText(text)) / 2 + textXOffset;
            canvas.drawText(text, x, y + baselineShift, paint);
        }
        if (centerLabel && hasLabel() && centerText != null) {
            float x = (width + paintCenterText.measureText(centerText)) / 2 + textXOffset
                    + getContext().getResources().getDisplayMetrics().density * 4;
            canvas.drawText(label, x, centerY + baselineShift, paintCenterText);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopScrolling();
                downY = lastY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollItems += (lastY - event.getY()) / itemHeight;
                    if (!isLoop) {
                        scrollItems = Math.max(0, Math.min(scrollItems, itemsCount() - 1));
                    }
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    // A tap on a row above or below the centre brings that row to the centre.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    settleTo(Math.round(scrollItems) + rows);
                } else {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        int start = Math.round(scrollItems * itemHeight);
                        int min = isLoop ? Integer.MIN_VALUE / 2 : 0;
                        int max = isLoop ? Integer.MAX_VALUE / 2 : Math.round((itemsCount() - 1) * itemHeight);
                        scroller.fling(0, start, 0, (int) -velocity, 0, 0, min, max);
                        flinging = true;
                        postInvalidateOnAnimation();
                    } else {
                        settleTo(Math.round(scrollItems));
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void settleTo(int target) {
        if (!isLoop) {
            target = Math.max(0, Math.min(target, itemsCount() - 1));
        }
        float itemHeight = itemHeight();
        int start = Math.round(scrollItems * itemHeight);
        int end = Math.round(target * itemHeight);
        settleTarget = target;
        settling = true;
        scroller.startScroll(0, start, 0, end - start, SETTLE_MILLIS);
        postInvalidateOnAnimation();
    }

    private void stopScrolling() {
        scroller.forceFinished(true);
        flinging = false;
        settling = false;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollItems = scroller.getCurrY() / itemHeight();
            postInvalidateOnAnimation();
        } else if (flinging) {
            flinging = false;
            settleTo(Math.round(scrollItems));
        } else if (settling) {
            settling = false;
            scrollItems = clampIndex(settleTarget);
            invalidate();
            // The listener is called at once when the settle ends here; the library posts its
            // selection callback with a short delay.
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(getCurrentItem());
            }
        }
    }
}
