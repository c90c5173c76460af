/*
 * Shows an invitation form for one or more users and a skill category, both taken from the
 * launching intent, and sends the collected choices to InvitePresenter. onCreate asks the
 * presenter to load the invite attributes. A matching GET_INVITE_ATTR event carrying an InviteDto
 * then fills in the user header, the category title and list, and the attribute rows that the
 * server describes. Those rows, the category picker, the skill switch and the gift icons all write
 * into one shared params map. The bottom button submits that map only after the login check passes
 * and every key marked as required has a non-empty value.
 */
package cn.norrador.app.publish.yueta;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.norrador.app.MainApp;
import cn.norrador.app.dto.InviteDto;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.CompatStatusBarActivity;
import cn.norrador.app.publish.model.bean.GiftPickBean;
import cn.norrador.app.publish.model.bean.InviteNumBean;
import cn.norrador.app.publish.yueta.presenter.InvitePresenter;
import cn.norrador.app.radar.ScanRadarActivity;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.OptionsPicker;
import cn.norrador.app.util.StatusBarDarkMode;
import cn.norrador.app.util.BeanConvertUtil;
import cn.norrador.app.view.SwitchButton;
import cn.norrador.app.xintian.R;

import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder;
import com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter;
import com.mcxtzhang.commonadapter.viewgroup.widget.FlowViewGroup;
import com.netease.nim.uikit.event.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Overrides the base activity's hooks for the presenter, event bus registration and event
 * delivery; all server-driven content arrives through onEvent.
 */
public class InviteActivity extends CompatStatusBarActivity {

    @BindView(R.id.invite_user_info_avatar_iv)
    ImageView tv_userInfoAvatar;                //头像
    @BindView(R.id.invite_user_info_nickname_tv)
    TextView tv_userInfoNickname;               //昵称
    @BindView(R.id.invite_user_info_distance_tv)
    TextView tv_userInfoDistance;               //距离
    @BindView(R.id.invite_user_info_sex_iv)
    ImageView iv_userInfoSex;                   //性别icon
    @BindView(R.id.invite_user_info_age_tv)
    TextView tv_userInfoAge;                    //年龄
    @BindView(R.id.invite_user_info_sex_and_age_rl)
    RelativeLayout rl_userInfoSexAndAge;        //性别Container
    @BindView(R.id.invite_category_name_tv)
    TextView tv_categoryName;                    //约他的类型
    @BindView(R.id.invite_attr_ll)
    LinearLayout ll_inviteAttr;                  //属性
    @BindView(R.id.invite_bottom_invite_tv)
    TextView tv_bottomInvite;                    //底部的邀请
    @BindView(R.id.invite_category_select_rl)
    RelativeLayout rl_categorySelect;            //约他分类的点击
    @BindView(R.id.invite_bottom_ye_protocol_tv)
    TextView tv_protocol;                        //约他协议


    //已选中的分类下标
    private int selectedCategoryIndex = 0;

    /**
     * 数据源
     */
    private List<InviteDto.UserSkillList> skillList;                                                //技能列表
    /**
     * Created in bindInviteNum and redrawn by updateInviteNum, so it exists only after a giftid
     * attribute row has been built.
     */
    private SingleAdapter<InviteNumBean> inviteNumAdapter;                                                    //约他次数的适配器
    private SingleAdapter<GiftPickBean> giftAdapter;                                                            //约他礼物的适配器

    /**
     * Both are read from the intent extras in initData and passed through
     * BeanConvertUtil.nullToEmpty before they go into params.
     */
    private String userIds, categoryId;                     //前一个页面传递过来的id值
    /**
     * Holds the names of attributes whose "must" flag is 1; bindAttrs rebuilds it and
     * checkRequiredFilled tests each name against params.
     */
    private List<String> requiredKeys;                      //必传字段

    /**
     * Counts the leading icons drawn with the "yes" picture; starting at 1 lights the first icon
     * before any gift is tapped.
     */
    private int inviteNum = 1;                          //当前有几次
    /**
     * Overwritten by the server's inviteicolength; it sets how many icons are listed and caps the
     * number shown in giftNumTv.
     */
    private int maxInviteNum = 12;                      //最高有几次
    /**
     * Index of the highlighted gift; with 0, the first gift is preselected and its value becomes
     * the initial giftid.
     */
    private int selectedGiftIndex = 0;                  //选中的礼物下标
    /**
     * Assigned only when a giftid row is inflated; updateInviteNum writes the current count into
     * it.
     */
    private TextView giftNumTv;                         //显示次数的TextView

    /**
     * Goes through newPresenter so the instance handed to the base class is also kept in the
     * presenter field used below.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    private InvitePresenter presenter;                          //逻辑代码

    private String avatarUrl;                                   //头像的url

    /**
     * Request body for submitInvite: type is fixed at "2", skilluserids and categoryid come from
     * the intent, and categoryid, tj and giftid are rewritten as the user makes choices.
     */
    private Map<String, String> params;                         //主要的参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(StatusBarDarkMode.setStatusBarMode(getActivity(), true, 0));
        setContentView(R.layout.activity_invite);
        // Binding has to come before initViews, because the listeners set there attach to the
        // @BindView fields.
        ButterKnife.bind(this);
        initData();
        initViews();
        // The user header, category and attribute rows are filled only when handleInviteEvent
        // later receives the data, so until then only the layout's static views show.
        presenter.loadInviteAttrs(getActivity(), categoryId, userIds);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void onEvent(Event event) {
        // Events with any other name are ignored by this screen.
        switch (event.getName()) {
            case "GET_INVITE_ATTR":
                handleInviteEvent(event);
                break;
        }
    }

    /**
     * 处理最原始的数据
     */
    private void handleInviteEvent(Event<InviteDto> event) {
        try {
            // The event bus is shared, so an event addressed to any other class is dropped here
            // and this screen is not rebound. The model's own reply under this name (a
            // PublishAttrDto) reaches the presenter, which sends it on as an InviteDto.
            if (getClass() != event.getTo() || !(event.getData() instanceof InviteDto)) {
                return;
            }
            // The three binders each catch their own exceptions, so a failure in the user header
            // does not stop the category or the attributes from being bound.
            InviteDto data = event.getData();
            //绑定用户信息
            bindUserInfo(data);
            //绑定邀请分类
            bindCategory(data);
            //绑定接口返回的数据
            bindAttrs(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initData() {
        Intent intent = getIntent();
        userIds = intent.getStringExtra("userids");
        categoryId = intent.getStringExtra("categoryid");
        userIds = BeanConvertUtil.nullToEmpty(userIds);
        categoryId = BeanConvertUtil.nullToEmpty(categoryId);

        params = new HashMap<>();
        requiredKeys = new ArrayList<>();
        // The type value is constant for this screen; only the other entries change after
        // initData.
        params.put("type", "2");
        params.put("skilluserids", userIds);
        params.put("categoryid", categoryId);
    }

    private void initViews() {
        // Listeners are attached before any data exists; each click handler reads fields such as
        // avatarUrl and skillList when it runs, not when it is set up.
        setAvatarListener();
        setCategoryListener();
        initExtra();
        setBottomListeners();
    }

    /**
     * 设置头像
     */
    private void setAvatarListener() {
        //头像的点击事件
        tv_userInfoAvatar.setOnClickListener(v -> {
            // avatarUrl stays null until bindUserInfo sets it, so taps before the data arrives, or
            // after a response without exactly one user, do nothing.
            if (TextUtils.isEmpty(avatarUrl)) {
                return;
            }

            // Opens the photo viewer on a one-element array holding the avatar, starting at index
            // 0.
            MainApp.getInstance().goToPhotoView(getActivity(), new JSONArray().put(avatarUrl), 0, avatarUrl);
        });
    }

    /**
     * 绑定用户信息
     *
     * @param data 最底层传递过来的数据
     */
    private void bindUserInfo(InviteDto data) {
        try {
            List<InviteDto.UserList> userlist = data.getUserlist();
            // The header is filled only when exactly one user is returned; with zero or several
            // users the views keep their layout defaults and avatarUrl is not set.
            if (userlist == null || userlist.size() != 1) {
                return;
            }
            InviteDto.UserList userList = userlist.get(0);
            if (userList == null) {
                return;
            }
            avatarUrl = userList.getAvatar();
            // Only the avatar image depends on ActivityStack.isActive; the text fields below are set either
            // way.
            if (ActivityStack.isActive(InviteActivity.class))
                com.bumptech.glide.Glide.with(getActivity()).load(avatarUrl + GlideConfiguration.buildResizeUrl(144, 144))
                        .apply(GlideConfiguration.getDefaultOptions())
                        .transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions()
                                .crossFade(500))
                        .into(tv_userInfoAvatar);

            tv_userInfoNickname.setText(BeanConvertUtil.nullToEmpty(userList.getNickname()));
            tv_userInfoDistance.setText(BeanConvertUtil.nullToEmpty(userList.getDistance()));
            String gender = BeanConvertUtil.nullToEmpty(userList.getGender());
            // Gender "0" selects the blue background and man icon; any other value, including an
            // empty one, selects the pink background and girl icon.
            rl_userInfoSexAndAge.setBackgroundResource(gender.equals("0") ? R.drawable.shape_bg_blue : R.drawable.shape_bg_pink);
            iv_userInfoSex.setBackgroundResource(gender.equals("0") ? R.drawable.header_home_hot_meeting_item_man_image : R.drawable.header_home_hot_meeting_item_girl_image);
            tv_userInfoAge.setText(BeanConvertUtil.nullToEmpty(userList.getAge()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 类型的点击事件监听
     */
    private void setCategoryListener() {
        //类型
        rl_categorySelect.setOnClickListener(v -> {
            // The picker lists skillList as last set by bindCategory and opens at the previously
            // chosen index.
            OptionsPicker pickerDialog = new OptionsPicker<>(getActivity(), "选择品类", skillList, null, null);
            pickerDialog.setCurrentItems(selectedCategoryIndex);
            pickerDialog.setOnOptionsSelectListener((selectedIndex, consumption, gift, targetView) -> {
                // Keeping the index lets a reopened picker start at the last choice; the title
                // view and the categoryid sent on submit are both taken from the same entry.
                selectedCategoryIndex = selectedIndex;
                tv_categoryName.setText(skillList.get(selectedCategoryIndex).getTitle());
                params.put("categoryid", skillList.get(selectedCategoryIndex).getCategoryid());
            });
            pickerDialog.show();
        });
    }


    /**
     * 绑定约他的类型
     *
     * @param data 最原始的数据
     */
    private void bindCategory(InviteDto data) {
        try {
            // The shown title comes from data.getTitle rather than from a skillList entry, so
            // selectedCategoryIndex remains 0 until the user picks one.
            this.skillList = data.getUserskilllist();
            tv_categoryName.setText(BeanConvertUtil.nullToEmpty(data.getTitle()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定  needAttrs
     *
     * @param data 最原始的数据
     */
    private void bindAttrs(InviteDto data) {
        try {
            // Cleared first, so a later event replaces the required names instead of adding to
            // those from an earlier response.
            requiredKeys.clear();
            JSONArray attrs = data.getNeedattrs();
            // needattrs is an array of groups, and each group is an array of attribute objects;
            // for [[tj],[giftid]] the container gets a margin, the skill row, a margin and then
            // the gift row.
            for (int i = 0; i < attrs.length(); i++) {
                addMarginView();
                JSONArray jsonArray = attrs.getJSONArray(i);

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    String name = jsonObject.getString("name");
                    // A missing "name" or "must" throws and is caught at the bottom, which stops
                    // the loop and leaves the remaining attributes unbuilt and out of
                    // requiredKeys.
                    int must = jsonObject.getInt("must");
                    // Names other than tj and giftid add no view, but with must equal to 1 they
                    // still join requiredKeys.
                    switch (name) {
                        case "tj":
                            //添加约他成功可以额外获得的技能
                            addSkillView(jsonObject);
                            break;
                        case "giftid":
                            //添加礼物选择
                            addGiftView(jsonObject);
                            break;
                    }
                    if (must == 1) {
                        requiredKeys.add(name);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加中分割
     */
    private void addMarginView() {
        // Passing ll_inviteAttr as the root attaches the inflated margin view to the container
        // directly.
        View.inflate(getActivity(), R.layout.view_margin_layout, ll_inviteAttr);
    }

    /**
     * 添加约他成功后可以获得的技能
     * <p>
     * tj : {
     * tag: {text: ...}
     * title: {text: ...}
     * }
     *
     * @param jsonObject 需要解析的数据
     */
    private void addSkillView(JSONObject jsonObject) {
        try {
            String title = jsonObject.getJSONObject("title").getString("text");
            String tag = jsonObject.getJSONObject("tag").getString("text");
            View inflate = View.inflate(getActivity(), R.layout.view_invite_more_skill_layout, ll_inviteAttr);
            TextView tv_title = inflate.findViewById(R.id.invite_more_skill_tv);
            TextView tv_tag = inflate.findViewById(R.id.invite_increase_invite_tv);
            SwitchButton sb_tag = inflate.findViewById(R.id.invite_more_invite_sb);
            tv_title.setText(BeanConvertUtil.nullToEmpty(title));
            tv_tag.setText(BeanConvertUtil.nullToEmpty(tag));
            //一定要给个默认值
            params.put("tj", "2");
            sb_tag.setChecked(true);
            sb_tag.setmOnCheckedChangeListener(isChecked -> params.put("tj", isChecked ? "2" : "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加礼物选择
     *
     * @param jsonObject 需要解析的数据
     */
    private void addGiftView(JSONObject jsonObject) {
        try {
            View inflate = View.inflate(getActivity(), R.layout.view_dynamic_giftid_layout, ll_inviteAttr);
            // Kept in a field so updateInviteNum can rewrite the count after a gift is tapped.
            giftNumTv = inflate.findViewById(R.id.view_dynamic_giftid_layout_invite_tv);
            LinearLayout ll_numLayout = inflate.findViewById(R.id.view_dynamic_giftid_layout_invite_num_ll);
            FlowViewGroup fvg_giftPick = inflate.findViewById(R.id.view_dynamic_giftid_layout_gift_pick_fvg);

            //绑定上方的邀约
            bindInviteNum(ll_numLayout, jsonObject);
            //绑定礼物选择
            bindGiftPicker(fvg_giftPick, jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定约他邀约
     *
     * @param jsonObject 需要解析的数据
     */
    private void bindInviteNum(LinearLayout ll_numLayout, JSONObject jsonObject) throws Exception {
        String invitenoico = jsonObject.getString("invitenoico");
        String inviteyesico = jsonObject.getString("inviteyesico");
        // The server sets the icon count, and the list repeats one shared InviteNumBean that many
        // times. A count of 0 yields no icons.
        maxInviteNum = jsonObject.getInt("inviteicolength");

        // Every entry is the same bean; bindView picks the picture by position using the captured
        // inviteyesico and invitenoico strings.
        InviteNumBean icon = new InviteNumBean(inviteyesico, invitenoico);
        List<InviteNumBean> list = new ArrayList<>();
        for (int i = 0; i < maxInviteNum; i++) {
            list.add(icon);
        }
        inviteNumAdapter = new SingleAdapter<InviteNumBean>(getActivity(), list, R.layout.item_view_dynamic_giftid_layout_invite_num_layout) {
            @Override
            public void onBindViewHolder(ViewGroup parent, ViewHolder viewHolder, InviteNumBean bean, int position) {
                bindView(parent, viewHolder, bean, position);
            }


            public void bindView(ViewGroup parent, ViewHolder viewHolder, InviteNumBean bean, int position) {
                // With inviteNum 3, positions 0 to 2 show the "yes" icon and the rest show the
                // "no" icon.
                String url = (position < inviteNum) ? inviteyesico : invitenoico;
                // The image is loaded only while ActivityStack reports this activity as active;
                // otherwise the icon is left unloaded.
                if (ActivityStack.isActive(InviteActivity.class))
                    com.bumptech.glide.Glide.with(InviteActivity.this.getActivity()).load(url).into(((ImageView) viewHolder.getView(R.id.item_view_dynamic_giftid_layout_invite_num_layout_icon_iv)));
            }
        };
        // VGUtil inflates one child per list entry into ll_numLayout and rebinds them when the
        // adapter is notified.
        new com.mcxtzhang.commonadapter.viewgroup.VGUtil(ll_numLayout, inviteNumAdapter).bind();
    }

    /**
     * 更新邀约图标
     *
     * @param num 有几次在右上角显示
     */
    private void updateInviteNum(int num) {
        // The count is stored before the adapter is notified, so the rebind sees the new value.
        inviteNum = num;
        inviteNumAdapter.notifyDatasetChanged();
        // The label is clamped to the maximum: with maxInviteNum 12 and num 15 it shows "12",
        // while all 12 icons are lit because every position is below 15.
        giftNumTv.setText(num <= maxInviteNum ? (num + "") : (maxInviteNum + ""));
    }


    /**
     * 绑定礼物选择
     *
     * @param fvg_giftPick 父View
     * @param jsonObject   绑定的数据
     */
    private void bindGiftPicker(FlowViewGroup fvg_giftPick, JSONObject jsonObject) throws Exception {
        JSONArray values = jsonObject.getJSONArray("values");
        List<GiftPickBean> giftList = new ArrayList<>();
        for (int i = 0; i < values.length(); i++) {
            // Each value needs extend.pictureno, extend.pictureyes, extend.progress and value; any
            // missing key throws out of this method into addGiftView's catch.
            String pictureno = values.getJSONObject(i).getJSONObject("extend").getString("pictureno");
            String pictureyes = values.getJSONObject(i).getJSONObject("extend").getString("pictureyes");
            int progress = values.getJSONObject(i).getJSONObject("extend").getInt("progress");
            int value = values.getJSONObject(i).getInt("value");
            GiftPickBean menuItem = new GiftPickBean(pictureno, pictureyes, progress, value);
            giftList.add(menuItem);
        }
        //默认选中第一个
        if (selectedGiftIndex < giftList.size()) {
            params.put("giftid", giftList.get(selectedGiftIndex).getValue() + "");
        }

        giftAdapter = new SingleAdapter<GiftPickBean>(getActivity(), giftList, R.layout.item_view_dynamic_giftid_layout_gift_pick_layout) {
            @Override
            public void onBindViewHolder(ViewGroup parent, ViewHolder viewHolder, GiftPickBean bean, int position) {
                bindGift(parent, viewHolder, bean, position);
            }

            public void bindGift(ViewGroup parent, ViewHolder viewHolder, GiftPickBean bean, int position) {
                ImageView imageView = (ImageView) viewHolder.getView(R.id.item_view_dynamic_giftid_layout_gift_pick_layout_icon_iv);
                // Only the entry at selectedGiftIndex shows its "yes" picture; every other gift
                // shows its "no" picture.
                String url = (selectedGiftIndex == position) ? bean.getPictureyes() : bean.getPictureno();
                if (ActivityStack.isActive(InviteActivity.class))
                    com.bumptech.glide.Glide.with(InviteActivity.this.getActivity()).load(url).into(imageView);
                //控制margin控件的显示
                viewHolder.setVisible(R.id.item_view_dynamic_giftid_layout_gift_pick_layout_margin_v, (position + 1) % 3 != 0);
                imageView.setOnClickListener(v -> {
                    // A tap records the index, redraws every gift so the highlight moves, sets the
                    // invite count from the bean, and stores that gift's value as giftid.
                    selectedGiftIndex = position;
                    giftAdapter.notifyDatasetChanged();
                    updateInviteNum(bean.getInviteNum());
                    params.put("giftid", bean.getValue() + "");
                });
            }
        };
        new com.mcxtzhang.commonadapter.viewgroup.VGUtil(fvg_giftPick, giftAdapter).bind();
    }


    /**
     * 底部的点击事件
     */
    private void setBottomListeners() {
        //底部的约他
        tv_bottomInvite.setOnClickListener(v -> {
            //确保没登录前不能点击
            if (!MainApp.getInstance().checkUserLogin(getActivity())) {
                return;
            }
            // When a required key is missing or empty the tap does nothing and gives no message.
            if (checkRequiredFilled()) {
                presenter.submitInvite(getActivity(), params);
            }
        });

        //底部的协议
        tv_protocol.setOnClickListener(v -> {
            // Opens the help page with pid "1" in a web view.
            SuperWebViewActivity.openPageWithParams(getActivity(), "widget/html/helpview.html", new HashMap<String, String>() {{
                put("pid", "1");
            }});
        });
    }

    /**
     * 必填字段是否填满了
     */
    private boolean checkRequiredFilled() {
        // Returns false at the first required key whose value is null or empty; with no required
        // keys it returns true.
        for (String requiredField : requiredKeys) {
            String value = params.get(requiredField);
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When ScanRadarActivity reports that all users are ready for the publish request, this
        // screen opens the need detail page for the returned needId and closes itself.
        if (requestCode == ScanRadarActivity.PUBLISH_NEED_REQUEST_CODE && resultCode == ScanRadarActivity.RESULT_USER_ALL_READY) {
            SuperWebViewActivity.openPageWithParams(this, "widget/html/requireDtl.html", new HashMap<String, String>() {{
                put("needid", data.getStringExtra("needId"));
            }});
            finish();
        }
    }

    /**
     * 打开约他页面
     * @param context   上下文
     * @param userIds      用户id
     * @param categoryId    品类id
     */
    public static void start(Context context, String userIds, String categoryId) {
        // The extra keys must match the ones that initData reads, "userids" and "categoryid".
        Intent intent = new Intent(context, InviteActivity.class);
        intent.putExtra("userids", userIds);
        intent.putExtra("categoryid", categoryId);
        context.startActivity(intent);
    }

    /**
     * The only place where the presenter field is assigned; onCreate calls loadInviteAttrs on it.
     */
    public InvitePresenter newPresenter() {
        presenter = new InvitePresenter(this);
        return presenter;
    }

    private void initExtra() {
    }
}
