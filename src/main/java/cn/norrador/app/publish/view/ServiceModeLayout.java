/*
 * Shows a vertical list of option tiles, each with a hidden content text below it, plus hidden
 * price-input rows stored by option key. setList builds the tiles and content views and
 * setInputList builds the rows; both append children to this layout in call order, and a tile's
 * row is found only if setInputList has already run for its key. A tap or setSelectIndex goes
 * through toggleSelection, which flips the tile and shows or hides its content and row.
 * selectedMap records the chosen tiles under each key, so a row stays visible while any of its
 * key's tiles is still selected. titleViews, contentViews and items share indexes, and
 * toggleSelection depends on that.
 */
package cn.norrador.app.publish.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrador.app.publish.model.PublishOption;
import cn.norrador.app.util.DisplayUtil;
import cn.norrador.app.util.LogUtil;
import cn.norrador.app.xintian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceModeLayout extends LinearLayout implements View.OnClickListener {
    Context context;
    /**
     * width starts as the screen width and becomes the measured width in onSizeChanged, so tiles
     * built before the first size change are sized from the screen width.
     */
    private int width, spacing;
    /**
     * Kept from setList; toggleSelection reads the key of a tile through the tile's index in
     * titleViews.
     */
    List<PublishOption> items;
    private List<TextView> titleViews;
    private List<TextView> contentViews;
    /**
     * Option key to the price row built by setInputList; a key with no entry has no row to show.
     */
    private HashMap<String, LinearLayout> layoutMap;
    /**
     * Option key to the tiles chosen under that key; lists are created in toggleSelection and
     * written back after each toggle.
     */
    private HashMap<String, List<View>> selectedMap;

    public ServiceModeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds one title tile and one content view per option, in list order, so titleViews and
     * contentViews share indexes with items. Each tile is added as a child with its content view
     * below it, hidden until the tile is chosen. Calling this again appends to the lists without
     * clearing them.
     */
    public void setList(List<PublishOption> items) {
        this.items = items;
        for (int i = 0; i < this.items.size(); i++) {
            PublishOption publishOption = this.items.get(i);
            LogUtil.log("ContentValues", "setList: " + publishOption.toString());
            TextView textView = createTitleView(publishOption.getTitle());
            textView.setOnClickListener(this);
            textView.setBackgroundResource(R.drawable.tv_bg_publish);
            // The tag holds key and value joined by "::"; toggleSelection splits it to tell tiles
            // of one key apart by value.
            textView.setTag(publishOption.getKey() + "::" + publishOption.getValue());
            // Ids run on from R.id.title_view_id by list index, so the third option gets
            // R.id.title_view_id + 2.
            textView.setId(R.id.title_view_id + i);
            titleViews.add(textView);
            TextView contentView = createTextView(publishOption.getContent());
            contentView.setVisibility(GONE);
            contentViews.add(contentView);
            addView(textView);
            addView(contentView);
        }
    }

    public ServiceModeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        width = DisplayUtil.getScreenWidth(context);
        // Gap between tiles; createRowLayout and setInputList derive their margins and padding
        // from it.
        spacing = DisplayUtil.dp2px(context, 10.0F);
        titleViews = new ArrayList<>();
        contentViews = new ArrayList<>();
        layoutMap = new HashMap<>();
        selectedMap = new HashMap<>();
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
    }

    private TextView createTitleView(PublishOption.TitleStyle titleStyle) {
        TextView textView = createTextView(titleStyle);
        // Four tiles fit across: with width 1080, spacing 30 and no padding, each tile is (1080 -
        // 120) / 4 = 240 px wide, with half-spacing margins on each side.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((width - spacing * 4 - getPaddingLeft() - getPaddingRight()) / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.tv_bg_publish);
        return textView;
    }

    @NonNull
    private TextView createTextView(Object style) {
        TextView textView = new TextView(context);
        if (style instanceof PublishOption.TitleStyle) {
            PublishOption.TitleStyle itemStyle = ((PublishOption.TitleStyle) style);
            textView.setText(itemStyle.getText());
            textView.setTextColor(Color.parseColor(itemStyle.getColor()));
            textView.setTextSize(Float.parseFloat(String.valueOf(itemStyle.getSize())));
        } else if (style instanceof PublishOption.ItemStyle) {
            PublishOption.ItemStyle itemStyle = ((PublishOption.ItemStyle) style);
            textView.setText(itemStyle.getText());
            textView.setTextColor(Color.parseColor(itemStyle.getColor()));
            textView.setTextSize(Float.parseFloat(String.valueOf(itemStyle.getSize())));
        }
        return textView;
    }

    /**
     * White row with MATCH_PARENT width; setInputList then overrides its orientation, top margin
     * and padding.
     */
    private LinearLayout createRowLayout() {
        LinearLayout rowLayout = new LinearLayout(context);
        LayoutParams rlLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlLayoutParams.setMargins(0, spacing, 0, 0);
        rowLayout.setLayoutParams(rlLayoutParams);
        rowLayout.setPadding(spacing, spacing / 2, spacing, spacing / 2);
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        rowLayout.setOrientation(VERTICAL);
        rowLayout.setBackgroundColor(getResources().getColor(R.color.white));
        return rowLayout;
    }

    @Override
    public void onClick(View v) {
        toggleSelection(v);
    }

    /**
     * Takes comma-separated tile indexes, e.g. "0,2" toggles tiles 0 and 2. An index outside the
     * tile list, such as "7" with four tiles, toggles tile 0 instead, and a non-numeric part
     * throws NumberFormatException. Each call toggles, so passing an index that is already
     * selected deselects it.
     */
    public void setSelectIndex(String index) {
        String[] split = index.split(",");
        for (String s : split) {
            int i = Integer.parseInt(s);
            int safeIndex = i > -1 && i < titleViews.size() ? i : 0;
            toggleSelection(titleViews.get(safeIndex));
        }
    }

    private void toggleSelection(View v) {
        // v must be one of titleViews; for any other view indexOf gives -1 and contentViews.get
        // throws.
        int index = titleViews.indexOf(v);
        LinearLayout linearLayout;
        TextView textView = contentViews.get(index);
        String firstLabel = items.get(index).getKey();
        linearLayout = layoutMap.get(firstLabel);
        // A fresh list, used as is only when this key has no stored list yet.
        List<View> views = new CopyOnWriteArrayList<>();
        if (v.isSelected()) {//取消
            v.setSelected(false);
            textView.setVisibility(GONE);
            // With no row for this key the method returns here, so selectedMap keeps the tile in
            // its list.
            if (linearLayout == null) return;
            linearLayout.setVisibility(GONE);
            textView.setVisibility(GONE);
            views = selectedMap.get(firstLabel);
            // Removes the tile from its key's list; the same list object is stored back at the
            // end.
            views.remove(v);
            // The row hidden above is shown again if another tile with the same key is
            // still selected.
            if (views.size() > 0) {
                //找出剩下的不为自己的选中的view
                for (View view1 : views) {
                    if (view1.isSelected()) {
                        linearLayout.setVisibility(VISIBLE);
                    }
                }
            }
        } else {//选中
            v.setSelected(true);
            // Content text is shown only when the key has a row; without one the tile is marked
            // selected while its content stays hidden.
            if (linearLayout != null) {
                linearLayout.setVisibility(VISIBLE);
                textView.setVisibility(VISIBLE);
            }
            if (selectedMap.containsKey(firstLabel)) {
                views = selectedMap.get(firstLabel);
                // After every tile of a key has been deselected the stored list is empty, and v
                // goes straight in.
                if (views.size() == 0) {
                    views.add(v);
                } else {
                    // Lists in selectedMap are CopyOnWriteArrayList, so adding v while iterating
                    // does not throw. v is added once if a stored tile's tag has the same key and
                    // a different value.
                    for (View view : views) {
                        LogUtil.log("ContentValues", "onClick: " + v.getTag() + "          " + view.getTag());
                        String vRegion = (String) v.getTag();
                        String vLabel = vRegion.split("::")[0];
                        vRegion = vRegion.split("::")[1];
                        String viewRegion = (String) view.getTag();
                        String viewLabel = viewRegion.split("::")[0];
                        viewRegion = viewRegion.split("::")[1];

                        if (vLabel.equals(viewLabel)) {
                            if (!vRegion.equals(viewRegion) && !views.contains(v)) {
                                views.add(v);
                            }
                        }
                    }
                }

            } else {
                // First selection under this key starts its list with v.
                views.add(v);
            }
        }
        // Written on every path that reaches here, so a new key's list is registered on its first
        // selection.
        selectedMap.put(firstLabel, views);
    }

    /**
     * Builds one horizontal row per price group: the title, a price input capped at 5 characters,
     * then the group's item labels. Rows are added as hidden children and stored in layoutMap by
     * key, where a chosen tile of that key shows its row. A later group with the same key replaces
     * the earlier row.
     */
    public void setInputList(List<PublishOption.PriceGroup> priceGroups) {
        for (PublishOption.PriceGroup priceGroup : priceGroups) {
            LinearLayout rowLayout = createRowLayout();
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout.LayoutParams) rowLayout.getLayoutParams()).setMargins(0, spacing / 3, 0, 0);
            rowLayout.setPadding(0, 0, 0, 0);
            //设置内容
            rowLayout.addView(createTextView(priceGroup.getTitle()));
            EditText editText = new EditText(context);
            editText.setMaxLines(1);
            // Caps the price text at five characters, e.g. "10.00"; the hint is only shown while
            // the field is empty.
            InputFilter[] filters = {new InputFilter.LengthFilter(5)};
            editText.setFilters(filters);
            editText.setHint("￥1.00 - 10.00");
            editText.setBackgroundResource(R.drawable.bg_et_price_minute);
            rowLayout.addView(editText);
            List<PublishOption.ItemStyle> itemStyles = priceGroup.getItems();
            for (PublishOption.ItemStyle itemStyle : itemStyles) {
                rowLayout.addView(createTextView(itemStyle));
            }
            rowLayout.setVisibility(GONE);
            addView(rowLayout);
            layoutMap.put(priceGroup.getKey(), rowLayout);
            LogUtil.log("ContentValues", "setList: " + priceGroup.toString());
        }
    }

    /**
     * Runs the normal LinearLayout layout, then logs how many children were placed.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
        }
        LogUtil.log("ContentValues", "onLayout: " + childCount);
    }
}
