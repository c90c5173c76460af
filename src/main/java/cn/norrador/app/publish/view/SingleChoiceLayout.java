/*
 * Places its children in a four-column grid with equal cells and lets one child be selected at a
 * time, recording the chosen value per key. onMeasure sets each child's margins, width and
 * absolute x and y in ChoiceLayoutParams, and onLayout only reads those positions back, so layout
 * depends on a prior measure pass. A click goes through updateSelection, which reads a key and a
 * value from the child's tag and stores them in valueMap, returned by getDataHashMap.
 */
package cn.norrador.app.publish.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norrador.app.util.DisplayUtil;
import cn.norrador.app.util.LogUtil;

import java.util.HashMap;

public class SingleChoiceLayout extends ViewGroup implements View.OnClickListener {

    private Context context;
    private int cellWidth;
    /**
     * Container padding of 10dp on every side; the child margins below are derived from it.
     */
    int padding = 0;
    private int hMargin = 0;//水平间距
    private int vMargin = 0;//垂直间距
    private HashMap<String, String> valueMap;

    public SingleChoiceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SingleChoiceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void init(Context context) {
        this.context = context;
        padding = DisplayUtil.dp2px(context, 10.0F);
        vMargin = padding / 2;
        // With padding 30 px, vMargin is 15 and hMargin is 10.
        hMargin = padding / 3;
        setBackgroundColor(Color.YELLOW);
        setPadding(padding, padding, padding, padding);
        valueMap = new HashMap<>();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            ChoiceLayoutParams params = (ChoiceLayoutParams) view.getLayoutParams();
            view.layout(params.x, params.y, params.x + view.getMeasuredWidth(), params.y + view.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        LogUtil.log("---", "onMeasure: " + getPaddingLeft() + "  " + getPaddingRight());
        // Cells are a quarter of the width inside the padding: a 1080 px spec with 30 px padding
        // on each side gives (1080 - 60) / 4 = 255.
        cellWidth = (widthSize - getPaddingLeft() - getPaddingRight()) / 4;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            ChoiceLayoutParams layoutParams = (ChoiceLayoutParams) childAt.getLayoutParams();
            layoutParams.leftMargin = hMargin;
            layoutParams.rightMargin = hMargin;
            layoutParams.topMargin = vMargin;
            layoutParams.bottomMargin = vMargin;
            // Any width the child asked for is replaced by its cell width less both margins, e.g.
            // 255 - 10 - 10 = 235.
            layoutParams.width = cellWidth - layoutParams.leftMargin - layoutParams.rightMargin;
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            // For column 2 with cellWidth 255 and margin 10, x = 2 * 255 + 30 + 10 = 550.
            layoutParams.x = (i % 4) * cellWidth + getPaddingLeft() + layoutParams.leftMargin;
            // Rows step by the child's height plus one top margin: for i = 5, height 60, topMargin
            // 15 and paddingTop 30, y = 1 * 75 + 30 + 15 = 120.
            layoutParams.y = (i < 4 ? getPaddingTop() : i / 4 * (childAt.getMeasuredHeight() + layoutParams.topMargin) + getPaddingTop()) + layoutParams.topMargin;
            childAt.setLayoutParams(layoutParams);
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int heightSpace = getPaddingBottom() + getPaddingTop();
        // An EXACTLY spec keeps its given height; otherwise the height is the padding plus one
        // entry per row.
        if (heightMode != MeasureSpec.EXACTLY) {
            int count = getChildCount();
            sizeHeight = heightSpace;
            for (int i = 0; i < count; i++) {
                // Only the first child of each row adds height, its height plus top and bottom
                // margins, so rows are sized by their first child.
                if (i % 4 == 0) {
                    //view高度+决容器的垂直margin
                    View childAt = getChildAt(i);
                    int measuredHeight = childAt.getMeasuredHeight();
                    ChoiceLayoutParams layoutParams = (ChoiceLayoutParams) childAt.getLayoutParams();
                    measuredHeight += layoutParams.topMargin;
                    sizeHeight += measuredHeight + layoutParams.bottomMargin;
                }
            }
        }
        // Replaces the dimension set just above; width is always the spec size.
        setMeasuredDimension(widthSize, sizeHeight);
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        updateSelection(v, tag);
    }

    public int gethMargin() {
        return hMargin;
    }

    /**
     * Takes effect at the next measure pass; no new layout is requested here.
     */
    public void sethMargin(int hMargin) {
        this.hMargin = hMargin;
    }

    public int getvMargin() {
        return vMargin;
    }

    public void setvMargin(int vMargin) {
        this.vMargin = vMargin;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        int w = LayoutParams.WRAP_CONTENT;
        int h = LayoutParams.WRAP_CONTENT;
        return new ChoiceLayoutParams(w, h);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams parameter) {
        return new ChoiceLayoutParams(parameter.width, parameter.height);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        return params instanceof ChoiceLayoutParams;
    }

    /**
     * RelativeLayout.LayoutParams supplies the margin fields; x and y are the child's top-left
     * corner inside this layout.
     */
    class ChoiceLayoutParams extends RelativeLayout.LayoutParams {

        public int x;
        public int y;

        protected ChoiceLayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private void updateSelection(View v, String key) {
        // The key is the tag from index 5 up to its last character and the value is the last
        // character: in a 9-character tag, characters 5 to 7 are the key and character 8 the
        // value.
        String substring = key.substring(5, key.length() - 1);
        String values = key.substring(key.length() - 1, key.length());
        LogUtil.log("sdds", "onClick: substring:" + substring + ",values:" + values);
        String selectedValue = "";
        if (v.isSelected()) {
            v.setSelected(false);
            selectedValue = "";
        } else {
            // Clears every child first, so at most one child stays selected.
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                childAt.setSelected(false);
            }
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                // v is selected when some child has this tag; if v is itself a child its own tag
                // always matches.
                if (key.equals(childAt.getTag())) {
                    v.setSelected(true);
                    selectedValue = values;
                }
            }
        }
        // Deselecting stores an empty string, so the key stays in the map with no value; the last
        // click per key wins.
        valueMap.put(substring, selectedValue);
        LogUtil.log("sdds", "onClick: key:" + substring + ",values:" + valueMap.get(substring));
    }

    public HashMap<String, String> getDataHashMap() {
        // Returns the map itself, so later clicks show up in a map obtained earlier.
        return valueMap;
    }
}
