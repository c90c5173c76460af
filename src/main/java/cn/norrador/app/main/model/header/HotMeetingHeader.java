/*
 * Builds the home list's row of popular people. refresh fills hotMeetings, the list the
 * MulTypeAdapter reads. onBind creates that adapter, binds it into the row's view group with
 * VGUtil and keeps the header's root view for getViewLayout. Each bound item shows the avatar, the
 * VIP badge, the nickname, the service name, a colour and icon chosen from the sex value, and the
 * age. A tap on an item opens that user's page by user id.
 */
package cn.norrador.app.main.model.header;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.norrador.app.main.model.bean.HotMeetingBean;
import cn.norrador.app.usercenter.UserCenterActivity;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.mcxtzhang.commonadapter.rv.IHeaderHelper;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.mcxtzhang.commonadapter.viewgroup.VGUtil;
import com.mcxtzhang.commonadapter.viewgroup.adapter.mul.IMulTypeHelper;
import com.mcxtzhang.commonadapter.viewgroup.adapter.mul.MulTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Home list header with the row of popular people (HotMeetingBean). A tap opens the person's page.
 */
public class HotMeetingHeader implements IHeaderHelper {
    private Activity activity;
    private List<IMulTypeHelper> hotMeetings = new ArrayList<>();
    private MulTypeAdapter<IMulTypeHelper> adapter;
    private View viewLayout;
    private boolean isFirstLoadData = true;

    public HotMeetingHeader(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.header_home_hot_meeting_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // Replaced on each bind, so it refers to the most recently bound header view.
        viewLayout = holder.itemView;
        adapter = new MulTypeAdapter<IMulTypeHelper>(activity, hotMeetings) {
            @Override
            public void onBindViewHolder(ViewGroup parent, com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder holder, IMulTypeHelper data, int position) {
                // Every item must be a HotMeetingBean; any other IMulTypeHelper in the list throws
                // ClassCastException here.
                HotMeetingBean bean = (HotMeetingBean) data;
                // Avatar loading is skipped while ActivityStack reports the activity as not
                // active; the text fields and the tap still bind.
                if (ActivityStack.isActive(activity.getClass())) {
                    Glide.with(activity).load(bean.getAvatar()).apply(GlideConfiguration.getCircleOptions().circleCrop())
                            .into((ImageView) holder.getView(R.id.header_home_hot_meeting_item_portrait));
                }
                // Only "1" is VIP, and only "1" is a woman, as on the service cards.
                holder.setVisible(R.id.header_home_hot_meeting_item_vip_text, "1".equals(bean.getVip()));
                holder.setText(R.id.header_home_hot_meeting_item_nickname, bean.getNickname());
                holder.setText(R.id.header_home_hot_meeting_item_service_name, bean.getServiceName());
                // Any sex value other than 1, including null, empty or 2, falls through to the
                // blue background and the man icon.
                if (!TextUtils.isEmpty(bean.getSex()) && bean.getSex().equals("1")) {
                    holder.setBackgroundRes(R.id.header_home_hot_meeting_item_sex_and_age_layout, R.drawable.shape_bg_pink);
                    holder.setImageResource(R.id.header_home_hot_meeting_item_sex_image, R.drawable.header_home_hot_meeting_item_girl_image);
                } else {
                    holder.setBackgroundRes(R.id.header_home_hot_meeting_item_sex_and_age_layout, R.drawable.shape_bg_blue);
                    holder.setImageResource(R.id.header_home_hot_meeting_item_sex_image, R.drawable.header_home_hot_meeting_item_man_image);
                }
                // The age goes into the view named as the sex text, inside the coloured sex and
                // age block.
                holder.setText(R.id.header_home_hot_meeting_item_sex_text, bean.getAge());
                // The lambda captures this item's bean, so each cell opens its own user.
                holder.itemView.setOnClickListener(v -> UserCenterActivity.start(activity, bean.getUserId()));
            }
        };
        new VGUtil((ViewGroup) holder.getView(R.id.header_home_hot_meeting_list_layout), adapter).bind();
    }

    /**
     * A null list keeps the people shown.
     */
    public void refresh(List<IMulTypeHelper> list) {
        // Unlike BroadcastHeader and GridHeader, this accepts an empty list: it clears the row and
        // still marks the first load as done.
        if (list != null) {
            hotMeetings.clear();
            hotMeetings.addAll(list);
            if (adapter != null) {
                adapter.notifyDatasetChanged();
            }
            isFirstLoadData = false;
        }
    }

    public boolean getIsFirstLoadData() {
        return isFirstLoadData;
    }

    /**
     * The header's view once bound, else null.
     */
    public View getViewLayout() {
        return viewLayout;
    }
}
