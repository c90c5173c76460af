/*
 * Shows a bottom-anchored dialog of category buttons built from a JSON array saved in preferences
 * under "categoryJson", and reports the tapped category to a registered listener. The constructor
 * parses the stored list and binds one MyRadioButton per category into a FlowViewGroup before the
 * dialog is ever shown. show() then installs that prepared view and stretches the window across
 * the screen. The field selectedIndex is read by every button's bind pass and written by its click
 * handler, so at most one button is checked at a time.
 */
package cn.norrador.app.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.norrador.app.main.model.header.GridHeader;
import cn.norrador.app.util.PreferenceUtil;
import cn.norrador.app.xintian.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder;
import com.mcxtzhang.commonadapter.viewgroup.widget.FlowViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CategorySelectDialog extends AlertDialog {

    private Activity activity;
    private View contentView;

    private List<GridHeader.SkillCategoryBean> categories;
    /**
     * Index of the checked category; starting at 0 checks the first category before any tap.
     */
    private int selectedIndex = 0;

    private OnCategorySelectListener listener;

    public CategorySelectDialog(@NonNull Activity context, @StyleRes int theme) {
        super(context, theme);
        activity = context;
        init();
    }

    public CategorySelectDialog(@NonNull Activity context) {
        this(context, R.style.publishDialog);
    }

    private void init(){

        contentView = View.inflate(activity, R.layout.dialog_category_select, null);

        FlowViewGroup flowViewGroup = (FlowViewGroup) contentView.findViewById(R.id.dialog_category_select_flow_view_group);

        String json = PreferenceUtil.getString(activity,"categoryJson");
        categories = new ArrayList<>();

        // A parse failure, such as malformed JSON or a non-object element, is caught and logged,
        // and the categories read before it stay in the list. An empty or null string leaves the
        // list empty.
        try {

            if(!TextUtils.isEmpty(json)) {
                for (Object item : JSON.parseArray(json)) {
                    JSONObject object = (JSONObject) item;
                    categories.add(new GridHeader.SkillCategoryBean(
                            object.getString("icon"),
                            object.getString("name"),
                            object.getInteger("categoryId")
                    ));
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        com.mcxtzhang.commonadapter.viewgroup.VGUtil adapterView = new com.mcxtzhang.commonadapter.viewgroup.VGUtil(flowViewGroup, new com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter<GridHeader.SkillCategoryBean>(activity,categories, R.layout.item_category_select_layout) {

            @Override
            public void onBindViewHolder(ViewGroup parent, ViewHolder holder, GridHeader.SkillCategoryBean o, int position) {
                bindCategory(parent,holder,o,position);
            }

            public void bindCategory(ViewGroup parent, ViewHolder holder, GridHeader.SkillCategoryBean category, final int position){
                MyRadioButton btn = (MyRadioButton) holder.getView(R.id.item_category_btn);
                btn.setText(category.getName());
                btn.setChecked(selectedIndex==position);
                // A tap records the position, re-binds all buttons so only this one shows checked,
                // then notifies the listener if one is set; the dialog stays open.
                btn.setOnClickListener(view -> {
                    selectedIndex = position;
                    notifyDatasetChanged();
                    if(listener!=null)
                        listener.onCategorySelected(category);
                });
            }

        });

        adapterView.bind();
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show() because AlertDialog installs its own layout when it is first
        // shown, and that layout would otherwise replace this view.
        setContentView(contentView);
        Window window = getWindow();
        if(window!=null){
            WindowManager.LayoutParams params = window.getAttributes();
            // Full-width window, as tall as its content, pinned to the bottom edge.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the dialog directly and is consumed, so the default back handling does not
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setListener(OnCategorySelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the category chosen by a tap; it can fire several times while the dialog stays
     * open.
     */
    public interface OnCategorySelectListener{
        void onCategorySelected(GridHeader.SkillCategoryBean category);
    }
}
