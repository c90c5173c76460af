package cn.norrador.app.search.model.bean;

import android.content.Context;
import android.view.ViewGroup;

import cn.norrador.app.view.MyRadioButton;
import cn.norrador.app.xintian.R;

import com.mcxtzhang.commonadapter.b.a.b_2;
import com.mcxtzhang.commonadapter.b.f;
import com.mcxtzhang.commonadapter.viewgroup.a.b.e;
import com.mcxtzhang.commonadapter.viewgroup.a.d.a_2;
import com.mcxtzhang.commonadapter.viewgroup.widget.FlowViewGroup;

import java.util.List;

/**
 * 首页搜索条件
 *
 */

public class FilterConditionBean implements b_2 {
    private Context mContext;
    private String name;
    /**
     * Index of the checked option in conditionList. It starts at 0, so the first option is checked
     * by default, and 0 is returned even for an empty list.
     */
    private int selectedPosition = 0;
    private List<String> conditionList;
    private a_2<String> adapter;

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
    public void onBind(f holder) {
        holder.a(R.id.item_home_filter_condition_name, name);
        createAdapter((FlowViewGroup) holder.a(R.id.item_home_filter_condition_flow_view_group));
    }

    private void createAdapter(FlowViewGroup flowViewGroup) {
        // A new adapter is built on every bind. reset refreshes only the latest adapter and fails
        // if called before the first onBind.
        adapter = new a_2<String>(mContext, conditionList, R.layout.item_condition_filter_layout) {
            @Override
            public void onBindViewHolder(ViewGroup parent, e holder, String bean, int position) {
                MyRadioButton button = (MyRadioButton) holder.a(R.id.item_home_filter_condition_item_btn);
                button.setText(bean);
                button.setChecked(selectedPosition == position);
                button.setOnClickListener(view -> {
                    selectedPosition = position;
                    // Rebinding all buttons unchecks the old choice, since only the button
                    // matching selectedPosition stays checked.
                    this.notifyDatasetChanged();
                });
            }
        };
        com.mcxtzhang.commonadapter.viewgroup.a_2 delegate = new com.mcxtzhang.commonadapter.viewgroup.a_2(flowViewGroup, adapter);
        delegate.a();
    }

    public void reset() {
        selectedPosition = 0;
        adapter.notifyDatasetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
