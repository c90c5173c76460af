/*
 * Filter row in a multi-type list: it shows a condition name and lays out its options as radio
 * buttons in a FlowViewGroup that act as one single choice. The chosen index lives in
 * selectedPosition, which callers read to apply the filter. Each bind builds a fresh adapter
 * around the current condition list.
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

public class ScreenConditionBean implements IMulTypeHelper {

    private Context mContext;

    private String name;
    private List<String> conditionList;

    private int selectedPosition = 0;

    private SingleAdapter<String> adapter;

    public ScreenConditionBean(Context context, String name, List<String> conditionList) {
        this.mContext = context;
        this.name = name;
        this.conditionList = conditionList;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_screen_condition_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.item_screen_condition_name_layout, name);

        createAdapter(holder.getView(R.id.item_screen_condition_item_layout));
    }

    private void createAdapter(FlowViewGroup flowViewGroup) {
        adapter = new SingleAdapter<String>(mContext, conditionList, R.layout.item_screen_condition_item_layout) {

            @Override
            public void onBindViewHolder(ViewGroup parent, com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder viewHolder, String item, int position) {

                MyRadioButton myRadioButton = viewHolder.getView(R.id.item_screen_condition_item_btn);

                myRadioButton.setText(item);

                int leftId = R.drawable.selector_screen_condition_left_bead_bg;
                int centerId = R.drawable.selector_screen_condition_center_bg;
                int rightId = R.drawable.selector_screen_condition_right_bead_bg;

                // The first option gets the left-rounded background, the last the right-rounded
                // one, and the rest the center one. With 3 options, positions 0, 1 and 2 get left,
                // center and right; a single option gets left because position 0 is checked first.
                myRadioButton.setBackgroundResource(position == 0 ? leftId : conditionList.size() - 1 == position ? rightId : centerId);

                myRadioButton.setChecked(selectedPosition == position);
                // A click stores the index and rebinds every option, so only the clicked one stays
                // checked.
                myRadioButton.setOnClickListener(view -> {
                    selectedPosition = position;

                    notifyDatasetChanged();
                });
            }
        };

        new com.mcxtzhang.commonadapter.viewgroup.VGUtil(flowViewGroup, adapter)
                .bind();
    }

    public String getName() {
        return name;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only changes the field; the buttons show the new value the next time the options are bound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
