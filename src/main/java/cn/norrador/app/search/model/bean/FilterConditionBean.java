/*
 * Holds one search filter group: a title plus option strings shown as radio buttons in a flow
 * layout, with a single selection kept as an index. When the multi-type list binds this item,
 * onBind sets the title and wires a fresh SingleAdapter into the FlowViewGroup through VGUtil.
 * Tapping a button stores its position and redraws the group so only that button is checked. reset
 * returns the choice to the first option, and getSelectedPosition lets callers read it.
 */
package cn.norrador.app.search.model.bean;

import android.content.Context;
import android.view.ViewGroup;

import cn.norrador.app.view.MyRadioButton;
import cn.norrador.app.xintian.R;

import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter;
import com.mcxtzhang.commonadapter.viewgroup.widget.FlowViewGroup;

import java.util.List;

/**
 * 首页搜索条件
 *
 */

public class FilterConditionBean implements IMulTypeHelper {
    private Context mContext;
    private String name;
    /**
     * Index into conditionList. It starts at 0, so the first option shows as checked until the
     * user picks another.
     */
    private int selectedPosition = 0;
    private List<String> conditionList;
    private SingleAdapter<String> adapter;

    public FilterConditionBean(Context context, String name, List<String> conditionList) {
        mContext = context;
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
        createAdapter((FlowViewGroup) holder.getView(R.id.item_home_filter_condition_flow_view_group));
    }

    private void createAdapter(FlowViewGroup flowViewGroup) {
        // A new adapter is built on every bind. reset refreshes only the latest adapter, or none
        // before the first onBind.
        adapter = new SingleAdapter<String>(mContext, conditionList, R.layout.item_condition_filter_layout) {
            @Override
            public void onBindViewHolder(ViewGroup parent, com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder holder, String bean, int position) {
                MyRadioButton button = (MyRadioButton) holder.getView(R.id.item_home_filter_condition_item_btn);
                button.setText(bean);
                // The checked state is worked out again on every redraw. For example, after option
                // 2 is tapped, the redraw unchecks button 0 and checks button 2.
                button.setChecked(selectedPosition == position);
                button.setOnClickListener(view -> {
                    // The selection lives on the bean, not the adapter, so it survives the new
                    // adapter built on the next onBind.
                    selectedPosition = position;
                    // Inside the lambda, this is the anonymous adapter. Redrawing it rebinds every
                    // option so the previously checked button is cleared.
                    this.notifyDatasetChanged();
                });
            }
        };
        com.mcxtzhang.commonadapter.viewgroup.VGUtil delegate = new com.mcxtzhang.commonadapter.viewgroup.VGUtil(flowViewGroup, adapter);
        delegate.bind();
    }

    public void reset() {
        // Without the redraw, the buttons would keep showing the old choice even though
        // getSelectedPosition already returns 0.
        selectedPosition = 0;
        if (adapter != null) adapter.notifyDatasetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
