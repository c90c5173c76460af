/*
 * Base list item for order cards in a multi-type RecyclerView adapter: onBind fills the shared
 * portrait, VIP badge, profile, time, money and action views, then calls onBindAfterBase so a
 * subclass can add its own views and replace listeners. The item layout comes from
 * getItemLayoutIdAfterBase, which subclasses supply because the base returns 0. The activity, set
 * directly or copied from the fragment by setFragment, is needed both for binding and for
 * getNeedOrderIM. getNeedOrderIM fetches chat parameters for this order, stores them per user and
 * peer account, and opens a chat session. isSelectMode swaps the action area for a radio button
 * whose state is kept in isChecked.
 */
package cn.norrador.app.main.model.bean;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.norrador.app.AppConfig;
import cn.norrador.app.MainApp;
import cn.norrador.app.dao.ChatParamInfoDao;
import cn.norrador.app.dao.ChatParamInfoService;
import cn.norrador.app.entity.ChatParamInfo;
import cn.norrador.app.session.SessionHelper;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.BeanConvertUtil;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.util.SslUtils;
import cn.norrador.app.util.StringCallback;
import cn.norrador.app.util.ToastUtils;
import cn.norrador.app.view.MyRadioButton;
import cn.norrador.app.xintian.R;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;

public class OrderBaseBean implements IMulTypeHelper {

    /**
     * Query suffix appended to the portrait URL so the image service returns a 120x120
     * fill-cropped thumbnail on a white background.
     */
    public final static String PIC_TAG_120_120 = "?x-oss-process=image/resize,m_fill,h_120,w_120,color_FFFFFF";

    /**
     * Context for image loading and page navigation; it must be non-null before onBind, since both
     * loading branches read activity.getClass().
     */
    public FragmentActivity activity;
    /**
     * When set, Glide is tied to this fragment's lifecycle instead of the activity's.
     */
    public Fragment fragment;
    /**
     * One 500 ms cross-fade shared by every portrait load of this item.
     */
    public DrawableTransitionOptions drawableTransitionOptions = new DrawableTransitionOptions().crossFade(500);

    public String portrait;
    public String vip;
    public String nickname;
    public String sex;
    public String age;
    public String time;
    public String distance;
    public String area;
    public String daysBetweentag;
    public String serviceName;
    public String cyj;
    public String yysj;

    /**
     * State code read in onBind: "1" and "5" pick special action labels, and every other value
     * gets the chat label.
     */
    public String status;
    public String needId;
    public String skillId;

    /**
     * When true, onBind replaces the action button with a selection radio button, and isChecked
     * carries its state across rebinds of recycled views.
     */
    public boolean isSelectMode;
    public boolean isChecked = false;

    public OrderBaseBean() {

    }

    @Override
    public int getItemLayoutId() {
        // Delegates to the subclass hook; the base returns 0, so each concrete order bean
        // overrides it with its own layout.
        return getItemLayoutIdAfterBase();
    }

    @Override
    public void onBind(ViewHolder holder) {
        // Glide is bound to the fragment when there is one, otherwise to the activity; in both
        // cases the load is skipped unless ActivityStack reports the activity class as active.
        if (fragment != null) {
            if (ActivityStack.isActive(activity.getClass())) {
                Glide.with(fragment).load(portrait + PIC_TAG_120_120).apply(GlideConfiguration.getAvatarOptions().circleCrop()).transition(drawableTransitionOptions).into((ImageView) holder.getView(R.id.item_order_portrait));
            }
        } else {
            if (ActivityStack.isActive(activity.getClass())) {
                Glide.with(activity).load(portrait + PIC_TAG_120_120).apply(GlideConfiguration.getAvatarOptions().circleCrop()).transition(drawableTransitionOptions).into((ImageView) holder.getView(R.id.item_order_portrait));
            }
        }

        // Only the exact value "1" shows the badge; empty or any other value hides it, which also
        // resets a recycled view.
        if (!TextUtils.isEmpty(vip) && vip.equals("1")) {
            holder.setVisible(R.id.item_order_vip_text, true);
        } else {
            holder.setVisible(R.id.item_order_vip_text, false);
        }

        holder.setText(R.id.item_order_nickname, nickname);

        // Sex "1" selects the pink background and girl icon; any other value, including empty,
        // selects blue and the man icon.
        if (!TextUtils.isEmpty(sex) && sex.equals("1")) {
            holder.setBackgroundRes(R.id.item_order_sex_and_age_layout, R.drawable.shape_bg_pink);
            holder.setImageResource(R.id.item_order_sex_image, R.drawable.header_home_hot_meeting_item_girl_image);
        } else {
            holder.setBackgroundRes(R.id.item_order_sex_and_age_layout, R.drawable.shape_bg_blue);
            holder.setImageResource(R.id.item_order_sex_image, R.drawable.header_home_hot_meeting_item_man_image);
        }

        holder.setText(R.id.item_order_sex_text, age);

        holder.setText(R.id.item_order_day_between_tag_text, daysBetweentag);

        // The time arrives as text in the pattern yyyy-MM-dd HH:mm:ss and is converted to epoch
        // millis for TimeUtil's label. If parsing throws, for example on text that does not match
        // the pattern or on a null value, the raw string is shown instead.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(simpleDateFormat.parse(time));

            holder.setText(R.id.item_order_time_text, TimeUtil.getSkillOrderTimeString(calendar.getTimeInMillis()));
        } catch (Exception e) {
            e.printStackTrace();

            holder.setText(R.id.item_order_time_text, time);
        }

        holder.setText(R.id.item_order_distance_text, distance);
        holder.setText(R.id.item_order_area_text, area);
        holder.setText(R.id.item_order_service_name, serviceName);
        // cyj is shown after the yuan sign exactly as stored, with no number formatting.
        holder.setText(R.id.item_order_earnest_money, "￥" + cyj);
        holder.setText(R.id.item_order_time_of_appointment, yysj);
        if (!isSelectMode) {
            holder.setVisible(R.id.item_order_commit_layout, true);
            holder.setVisible(R.id.item_order_batch_invitation_select_layout, false);

            // Status "1" shows a green take-order label, "5" a gray sold-out label, and anything
            // else a green chat label; subclasses attach the tap action to this layout in
            // onBindAfterBase.
            if (status.equals("1")) {
                holder.setBackgroundRes(R.id.item_order_commit_layout, R.drawable.shape_bg_green);
                holder.setText(R.id.item_order_commit_text, "去接单");
            } else if (status.equals("5")) {
                holder.setBackgroundRes(R.id.item_order_commit_layout, R.drawable.shape_bg_gray);
                holder.setText(R.id.item_order_commit_text, "已抢完");
            } else {
                holder.setBackgroundRes(R.id.item_order_commit_layout, R.drawable.shape_bg_green);
                holder.setText(R.id.item_order_commit_text, "沟通");
            }

            // Tapping the card opens the skill detail web page with this order's needid and
            // skillid; select mode sets the same handler, so the card stays tappable there too.
            holder.itemView.setOnClickListener(view -> SuperWebViewActivity.openPageWithParams(getActivity(), "widget/html/u_skill_view.html",
                    new HashMap<String, String>() {
                        {
                            put("needid", needId);
                            put("skillid", skillId);
                        }
                    }
            ));
        } else {
            holder.setVisible(R.id.item_order_commit_layout, false);
            holder.setVisible(R.id.item_order_batch_invitation_select_layout, true);

            MyRadioButton selectBtn = holder.getView(R.id.item_order_batch_invitation_select_btn);
            selectBtn.setChecked(isChecked);

            // Toggles the button and writes the new state back into isChecked, so the selection
            // survives when the view is recycled and bound again.
            holder.setOnClickListener(R.id.item_order_batch_invitation_select_view, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectBtn.setChecked(!selectBtn.isChecked());
                    isChecked = selectBtn.isChecked();
                }
            });

            holder.itemView.setOnClickListener(view -> SuperWebViewActivity.openPageWithParams(getActivity(), "widget/html/u_skill_view.html",
                    new HashMap<String, String>() {
                        {
                            put("needid", needId);
                            put("skillid", skillId);
                        }
                    }
            ));
        }

        // Runs last so subclass bindings take precedence over anything set above.
        onBindAfterBase(holder);
    }

    public int getItemLayoutIdAfterBase() {
        return 0;
    }

    public void onBindAfterBase(ViewHolder holder) {

    }

    /**
     * Returns false only when the network flag is down, after a toast. True means the request was
     * sent, not that the chat opened, because the result arrives later in the callback.
     */
    public boolean getNeedOrderIM() {
        if (!AppConfig.isNetworkConnected) {
            ToastUtils.getInstance().showToast("网络不可用");
            return false;
        }

        SslUtils.defaultHeaders()
                .url("https://app.example//friends/skill/getNeedOrderIM.do?")
                .addParam("needid", needId)
                .addParam("skillid", skillId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();

                        ToastUtils.getInstance().showToast("网络请求失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The response must hold a data object with an accid, and the whole data
                        // object is kept as the chat param string. Any parse failure, such as a
                        // missing data field, lands in the catch and shows an order-info error
                        // toast.
                        try {
                            JSONObject responseJson = JSONObject.parseObject(response);
                            JSONObject dataJson = responseJson.getJSONObject("data");
                            String param = dataJson.toJSONString();
                            String accid = dataJson.getString("accid");

                            String userid = MainApp.getInstance().getUserid();

                            // Upsert keyed by the current user id and the peer accid: insert a new
                            // record when none exists, otherwise overwrite its stored param.
                            ChatParamInfo chatParamInfo = ChatParamInfoService.getInstance().findUnique(
                                    ChatParamInfoDao.Properties.userId.eq(userid),
                                    ChatParamInfoDao.Properties.accId.eq(accid));
                            if (chatParamInfo == null) {
                                chatParamInfo = new ChatParamInfo();
                                chatParamInfo.setUserid(userid);
                                chatParamInfo.setAccid(accid);
                                chatParamInfo.setParam(param);

                                ChatParamInfoService.getInstance().insert(chatParamInfo);
                            } else {
                                chatParamInfo.setParam(param);

                                ChatParamInfoService.getInstance().update(chatParamInfo);
                            }

                            // The chat opens with the same param that was just stored, labeled
                            // with this item's nickname.
                            SessionHelper.startChat(getActivity(), accid, param, nickname);
                        } catch (Exception e) {
                            e.printStackTrace();

                            ToastUtils.getInstance().showToast("订单信息有误");
                        }
                    }
                });

        return true;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
        // Also copies the fragment's activity, so binding has an activity without a separate
        // setActivity call; the fragment should be attached by then, or getActivity returns null.
        this.activity = fragment.getActivity();
    }

    public DrawableTransitionOptions getDrawableTransitionOptions() {
        return drawableTransitionOptions;
    }

    public void setDrawableTransitionOptions(DrawableTransitionOptions drawableTransitionOptions) {
        this.drawableTransitionOptions = drawableTransitionOptions;
    }

    public String getPortrait() {
        return portrait;
    }

    /**
     * The text setters pass their input through BeanConvertUtil.nullToEmpty; needId and skillId
     * below are stored as given.
     */
    public void setPortrait(String portrait) {
        this.portrait = BeanConvertUtil.nullToEmpty(portrait);
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = BeanConvertUtil.nullToEmpty(vip);
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = BeanConvertUtil.nullToEmpty(nickname);
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = BeanConvertUtil.nullToEmpty(sex);
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = BeanConvertUtil.nullToEmpty(age);
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = BeanConvertUtil.nullToEmpty(time);
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = BeanConvertUtil.nullToEmpty(distance);
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = BeanConvertUtil.nullToEmpty(area);
    }

    public String getDaysBetweentag() {
        return daysBetweentag;
    }

    public void setDaysBetweentag(String daysBetweentag) {
        this.daysBetweentag = BeanConvertUtil.nullToEmpty(daysBetweentag);
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = BeanConvertUtil.nullToEmpty(serviceName);
    }

    public String getCyj() {
        return cyj;
    }

    public void setCyj(String cyj) {
        this.cyj = BeanConvertUtil.nullToEmpty(cyj);
    }

    public String getYysj() {
        return yysj;
    }

    public void setYysj(String yysj) {
        this.yysj = BeanConvertUtil.nullToEmpty(yysj);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = BeanConvertUtil.nullToEmpty(status);
    }

    public String getNeedId() {
        return needId;
    }

    public void setNeedId(String needId) {
        this.needId = needId;
    }

    public String getSkillId() {
        return skillId;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    public boolean getIsSelectMode() {
        return isSelectMode;
    }

    public void setIsSelectMode(boolean isSelectMode) {
        this.isSelectMode = isSelectMode;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
