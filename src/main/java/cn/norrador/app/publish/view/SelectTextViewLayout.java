/*
 * Builds a grid of selectable text items from a JSON group description and tracks which values are
 * chosen. setJSONObject creates one TextItemView per entry of "values", marks the checked ones and
 * records them in dataMap under the group's name; onMeasure and onLayout then place the items in
 * rows of lineCount columns. Each click goes through ItemClickListener, which toggles the item,
 * updates dataMap and then calls the TextViewListener. A SizeChangedListener is told of every size
 * change.
 */
package cn.norrador.app.publish.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrador.app.util.LogUtil;
import cn.norrador.app.xintian.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectTextViewLayout extends RelativeLayout {

    private final Context context;

    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    /**
     * Number of columns; measuring and layout divide by it, so it must be at least 1.
     */
    private int lineCount = 3;

    /**
     * True when the group's type is "radio"; only then does selecting an item clear the others and
     * overwrite the stored value.
     */
    private boolean singleChoice = true;

    /**
     * Group name mapped to the selected value, or to a comma-joined list such as "1,3" for
     * multi-choice; a name with nothing selected has no key.
     */
    private HashMap<String, String> dataMap;

    private TextViewListener textViewListener;
    private SizeChangedListener sizeChangedListener;
    private JSONObject jsonObject;

    public SelectTextViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        init();
    }

    public SelectTextViewLayout(Context context) {
        this(context, null);
    }

    public SelectTextViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private static final String TAG = "CyjItemLayout";

    private void init() {
        dataMap = new HashMap<>();

        // Item padding and item margins both default to 10 px. This padding goes on each item and
        // is separate from the layout's own padding, which the measure and layout code reads
        // through the getPadding calls.
        paddingBottom = paddingRight = paddingTop = paddingLeft = 10;
        marginBottom = marginRight = marginTop = marginLeft = 10;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
        requestLayout();
    }

    /**
     * Returns the live map, not a copy, so later clicks change what the caller holds.
     */
    public HashMap<String, String> getDataHashMap() {
        return dataMap;
    }

    /**
     * Stored for items created later; items already added keep their margins, so call this before
     * setJSONObject.
     */
    public void setItemMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        requestLayout();
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    /**
     * Each call adds a new set of items and dataMap entries on top of any already present; nothing
     * is removed first.
     */
    public void setJSONObject(JSONObject jsonObject) throws JSONException {
        this.jsonObject = jsonObject;
        populateItems();
    }

    private void populateItems() throws JSONException {
        // type, values, name and must are required, and so is title, which is read only so that
        // getJSONObject throws JSONException when it is missing.
        String type = jsonObject.getString("type");
        jsonObject.getJSONObject("title");
        JSONArray values = jsonObject.getJSONArray("values");
        String name = jsonObject.getString("name");
        int must = jsonObject.getInt("must");

        // Any type other than "radio" makes the group multi-choice.
        singleChoice = type.equals("radio");
        for (int i = 0; i < values.length(); i++) {
            JSONObject jsonObject = values.getJSONObject(i);
            TextItemView textItemView = new TextItemView(context);
            // Each entry needs its own title object, which the item view renders, and a checked
            // flag.
            JSONObject jsonObjectTitle = jsonObject.getJSONObject("title");
            textItemView.applyJson(jsonObjectTitle);

            LayoutParams layoutParams = (LayoutParams) textItemView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

            textItemView.setLayoutParams(layoutParams);
            textItemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            // The group's name and must are copied into each entry, which then becomes the item's
            // tag, so click handlers and EarnestMoneyLayout can read the name from the item alone;
            // this changes the caller's JSON in place.
            jsonObject.put("name", name);
            jsonObject.put("must", must);

            textItemView.setTag(jsonObject);

            boolean checked = jsonObject.getBoolean("checked");
            textItemView.setSelected(checked);
            if (checked) {
                textItemView.setTextColor(ContextCompat.getColor(context, R.color.purple_a857fe));
                // Value is read as an int here, so a non-numeric value throws. In a multi-choice
                // group with values 1 and 3 checked in that order, the first stores "1" and the
                // second finds the key and stores "1,3"; in a radio group the later one
                // overwrites.
                int value = jsonObject.getInt("value");
                if (dataMap.containsKey(name) && !singleChoice) {
                    dataMap.put(name, dataMap.get(name) + "," + value);
                } else {
                    dataMap.put(name, String.valueOf(value));
                }
            }

            textItemView.setOnClickListener(new ItemClickListener());
            addView(textItemView);

            JSONObject tag = jsonObject.optJSONObject("tag");

        }

        requestLayout();
    }

    /**
     * Passes each new size to sizeChangedListener after the base handling; EarnestMoneyLayout uses
     * this to place its coupon over child 0.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil.log(TAG, "onSizeChanged    w=" + w + "   w=" + h
                + "   oldw:" + oldw + "   oldh:" + oldh);

        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChange(w, h);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LogUtil.log(TAG, "onFinishInflate    ");
    }

    // Places the children in a grid of lineCount columns, each after its left and top neighbours.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LogUtil.log(TAG, "onLayout    changed: " + changed);
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof  TextItemView){
                // An item's fixed width is one column's share of the content width, so 300 px
                // across 3 columns gives 100. The item is re-measured against the full content
                // width and height only when its stored share differs, so this runs once per width
                // change.
                int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                int widthPerView = width / lineCount;
                int fixationWidth = ((TextItemView) childView).getFixationWidth();
                if (widthPerView != fixationWidth) {
                    ((TextItemView) childView).setFixationWidth(widthPerView);
                    measureChild(childView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
                }
            }
            LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
            int left, top, right, bottom;

            // Column 0 starts at the left padding; every other column starts at the left
            // neighbour's right edge plus its right margin. That neighbour was laid out earlier in
            // this loop, so its getRight is already current.
            if (i % lineCount == 0) {
                left = getPaddingLeft();
            } else {
                View left_child_view = getChildAt(i - 1);
                MarginLayoutParams left_layoutParams = (MarginLayoutParams) left_child_view.getLayoutParams();
                left = left_child_view.getRight() + left_layoutParams.rightMargin;
            }

            int left_extra = left + layoutParams.leftMargin;

            // Row 0 starts at the top padding; later rows start below the item lineCount places
            // earlier in the same column. With 3 columns, child 4 sits in column 1, after child 3
            // and below child 1.
            if ((i - lineCount) < 0) {
                top = getPaddingTop();
            } else {
                View top_child_view = getChildAt(i - lineCount);
                MarginLayoutParams top_layoutParams = (MarginLayoutParams) top_child_view.getLayoutParams();
                top = top_child_view.getBottom() + top_layoutParams.bottomMargin;
            }

            int top_extra = top + layoutParams.topMargin;

            right = left_extra + childView.getMeasuredWidth();
            bottom = top_extra + childView.getMeasuredHeight();
            childView.layout(left_extra, top_extra, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against this layout's own specs first, because both sizes below
        // are built from their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int measureWidth = measureWidth(widthMeasureSpec);
        int measureHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);

        LogUtil.log(TAG, "onMeasure        mMeasureWidth=" + measureWidth + "   measureHeight:" + measureHeight);
    }

    private int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int measureHeight = 0;
        if (mode == MeasureSpec.EXACTLY) {
            measureHeight = size;
        } else {

            int childCount = getChildCount();

            // The child count divided by lineCount, rounded up: 7 items in 3 columns give 3 rows,
            // and no items give 0, leaving only the padding.
            int rowCount = childCount % lineCount == 0 ? childCount / lineCount : (childCount / lineCount + 1);

            // Row i's height is taken from child i, so each row counts as tall as that one child
            // plus its vertical margins.
            for (int i = 0; i < rowCount; i++) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) getChildAt(i).getLayoutParams();
                if (layoutParams != null) {
                    measureHeight += (layoutParams.topMargin + layoutParams.bottomMargin);
                }
                measureHeight += getChildAt(i).getMeasuredHeight();
            }

            measureHeight += (getPaddingTop() + getPaddingBottom());
        }

        return measureHeight;
    }

    private int measureWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int measureWidth = 0;

        int left_margin = 0;
        int right_margin = 0;
        // Unless the width is EXACTLY, the result is one full row: the first min(lineCount,
        // childCount) children with their side margins, plus the padding. Three 90 px items with
        // 10 px margins and 20 px padding on each side give 3 × 110 + 40 = 370.
        if (mode == MeasureSpec.EXACTLY) {
            measureWidth = size;
        } else {
            int columns = Math.min(lineCount, getChildCount());
            for (int i = 0; i < columns; i++) {
                View childView = getChildAt(i);
                MarginLayoutParams layoutParams = (MarginLayoutParams) childView.getLayoutParams();
                if (layoutParams != null) {
                    left_margin = layoutParams.leftMargin;
                    right_margin = layoutParams.rightMargin;
                }
                measureWidth += childView.getMeasuredWidth() + left_margin + right_margin;
            }
            measureWidth += (getPaddingLeft() + getPaddingRight());
        }

        return measureWidth;
    }

    public void setTextViewListener(TextViewListener textViewListener) {
        this.textViewListener = textViewListener;
    }

    public void setSizeChangedListener(SizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    /**
     * Toggles the clicked item, keeps dataMap in step with it, then notifies textViewListener in
     * both cases with the current child count.
     */
    protected class ItemClickListener implements OnClickListener {

        @Override
        public void onClick(final View view) {

            JSONObject jsonObject = (JSONObject) view.getTag();
            if (!view.isSelected()) {
                // In a radio group every child is cleared first; each is cast to TextItemView, the
                // only kind of view populateItems adds.
                if (singleChoice) {
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).setSelected(false);
                        ((TextItemView) getChildAt(i)).setTextColor(ContextCompat.getColor(context, R.color.text_weak_black));
                    }
                }
                view.setSelected(true);


                if (view instanceof TextItemView) {
                    ((TextItemView ) view).setTextColor(ContextCompat.getColor(context, R.color.purple_a857fe));
                }
                try {
                    String key = jsonObject.getString("name");
                    // A multi-choice click appends, so "1" plus value 3 gives "1,3"; a radio
                    // click, or the first value for a key, simply stores the value.
                    if (dataMap.containsKey(key) && !singleChoice) {
                        dataMap.put(key, dataMap.get(key) + "," + jsonObject.getString("value"));
                    } else {
                        dataMap.put(key, jsonObject.getString("value"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    view.setSelected(false);
                    if (view instanceof TextItemView) {
                        ((TextItemView ) view).setTextColor(ContextCompat.getColor(context, R.color.text_weak_black));
                    }
                    String key = jsonObject.getString("name");
                    // Deselecting rebuilds the list without this value, each kept part prefixed
                    // with a comma, then drops the first comma: "1,3,5" minus "3" gives ",1,5" and
                    // then "1,5". A single-part list is removed whatever it holds, and the key is
                    // also removed when nothing is left.
                    if (dataMap.containsKey(key)) {
                        String value = jsonObject.getString("value");
                        StringBuilder builder = new StringBuilder();
                        String[] parts = dataMap.get(key).split(",");
                        if (parts.length == 1) {
                            builder.append("");
                        } else {
                            for (String s : parts) {
                                if (!s.equals(value)) {
                                    builder.append(",");
                                    builder.append(s);
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(builder.toString())) {
                            dataMap.put(key, (builder.toString()).substring(1));
                        } else {
                            dataMap.remove(key);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.log("TextViewSelectedListene", "onClick: " + jsonObject.toString());
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                LogUtil.log("TextViewSelectedListene", "onClick: " + entry.toString());
            }
            // Runs after either branch, so listeners see deselections as well as selections.
            if (textViewListener != null) {
                try {
                    LogUtil.log("TextViewSelectedListene", "onClick: getWidth:" + view.getWidth() + "  getHeight:" + view.getHeight());
                    textViewListener.onItemSelected((TextView) view, getChildCount());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Implemented by EarnestMoneyLayout; view is the clicked item and childCount is the grid's
     * number of children.
     */
    public interface TextViewListener {
        void onItemSelected(TextView view, int childCount) throws JSONException;
    }

    /**
     * Receives the new width and height from onSizeChanged.
     */
    public interface SizeChangedListener {
        void onSizeChange(int w, int h);
    }
}
