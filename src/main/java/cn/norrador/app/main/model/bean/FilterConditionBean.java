/*
 * One filter row in a multi-type list, showing a title above a flow of radio buttons, one button
 * per condition string. onBind sets the title and builds a new SingleAdapter over conditionList,
 * then binds it into the FlowViewGroup through VGUtil. Clicking a button stores its index in
 * selectedPosition and redraws, so only that button stays checked. reset and getSelectedPosition
 * share that same index with the click handler.
 */
package cn.norrador.app.main.model.bean;

import android.content.Context;
import android.view.ViewGroup;

import cn.norrador.app.view.MyRadioButton;
import cn.norrador.app.xintian.R;

import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter;
import com.mcxtzhang.commonadapter.viewgroup.widget.FlowViewGroup;

import java.util.List;

public class FilterConditionBean implements IMulTypeHelper {

    private Context mContext;
    private String name;
    private List<String> conditionList;
    private SingleAdapter<String> adapter;

    /**
     * Index into conditionList, starting at 0 so the first condition is checked by default; if the
     * list is empty, no button is checked.
     */
    private int selectedPosition = 0;

    public FilterConditionBean(Context context, String name, List<String> conditionList) {
        this.mContext = context;
        this.name = name;
        this.conditionList = conditionList;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_filter_condition_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.item_home_filter_condition_name, name);
        // 创建Adapter
        FlowViewGroup flowViewGroup = (FlowViewGroup) holder.getView(R.id.item_home_filter_condition_flow_view_group);
        // Every bind replaces the field with a new adapter, so reset refreshes only the adapter
        // from the latest bind.
        createAdapter(flowViewGroup);
    }

    private void createAdapter(FlowViewGroup flowViewGroup) {
        adapter = new SingleAdapter<String>(mContext, conditionList, R.layout.item_condition_filter_layout) {

            @Override
            public void onBindViewHolder(ViewGroup parent, com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder holder, String item, int position) {
                MyRadioButton button = (MyRadioButton) holder.getView(R.id.item_home_filter_condition_item_btn);
                button.setText(item);
                // Exactly one button is checked as long as selectedPosition is inside the list;
                // each redraw recomputes every button from this comparison.
                button.setChecked(selectedPosition == position);
                button.setOnClickListener(view -> {
                    // Example: tapping the third button sets selectedPosition to 2, then
                    // notifyDatasetChanged re-runs this binding, so button 0 is unchecked and
                    // button 2 is checked.
                    selectedPosition = position;
                    notifyDatasetChanged();
                });
            }
        };
        new com.mcxtzhang.commonadapter.viewgroup.VGUtil(flowViewGroup, adapter).bind();
    }

    /**
     * A row not bound yet has no adapter; it shows the first condition when it is bound.
     */
    public void reset() {
        selectedPosition = 0;
        if (adapter != null) adapter.notifyDatasetChanged();
    }

    /**
     * Returns an index, not the condition text; look it up in the same conditionList to get the
     * value.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }
}
