/*
 * Screen for sending an appointment request to one or several service users in one skill category.
 * handleIntent reads the user ids and the category id from the intent and asks the YueTaPresenter
 * to load them. The NeedInfoView callback onNeedInfo then sets the layout, binds the views,
 * inflates a single-user or multi-user header from a ViewStub and records which attributes are
 * required. Choices collect in submitParams, which submit checks against requiredAttrs before
 * passing it to the presenter. A TOP_SUCCESS event runs submit again, and a radar result opens the
 * detail page and closes this screen.
 */
package cn.norrador.app.publish.yueta;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.norrador.app.AppConfig;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.publish.baseload.BaseLoadActivity;
import cn.norrador.app.publish.dialog.WeekCalendarDailog;
import cn.norrador.app.publish.require.presenter.NeedInfoPresenter;
import cn.norrador.app.publish.view.EarnestMoneyLayout;
import cn.norrador.app.radar.ScanRadarActivity;
import cn.norrador.app.usercenter.model.CategoryItem;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.util.DisplayUtil;
import cn.norrador.app.util.CoordTransform;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.util.ImageLoader;
import cn.norrador.app.util.LocationEvent;
import cn.norrador.app.util.ToastUtils;
import cn.norrador.app.view.ZhuxingView;
import cn.norrador.app.xintian.R;

import com.netease.nim.uikit.event.Event;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Publish screen for inviting one or more users within a skill category. The content layout is set
 * only once the presenter returns data, so all view fields stay null until onNeedInfo runs.
 */
public class YueTaActivity extends BaseLoadActivity implements View.OnClickListener,NeedInfoPresenter.NeedInfoView {


    @BindView(R.id.iv_skill_layout_back)
    ImageView mIvtBack;
    @BindView(R.id.tv_header_publish_title)
    TextView mTvHeaderTitle;
    @BindView(R.id.tv_publish_submit)
    TextView mTvPublishSubmit;
    @BindView(R.id.tv_include_submit_mingding_user_protocol)
    TextView mTvMingtingProtocol;
    @BindView(R.id.iv_yue_ta_cyj_biaoqing)
    ImageView mIvCyjBiaoqing;
    @BindView(R.id.pb_yue_ta_cyj_selector)
    ZhuxingView mCyjSelectorProgress;
    @BindView(R.id.tv_yue_ta_on_invitation)
    TextView mTvOnInvitation;
    @BindView(R.id.tv_yue_ta_attract_Skill_party)
    TextView mTvAttractSkillParty;
    @BindView(R.id.ll_cyj_selector_view_group)
    LinearLayout mLlCyjSelectorGroup;
    @BindView(R.id.tv_yue_ta_appointment_content)
    TextView mTvAppointmentContent;
    @BindView(R.id.tv_yue_ta_service_content)
    TextView mTvServiceContent;
    @BindView(R.id.tv_yue_ta_service_current_skill)
    TextView mTvServiceCurrentSkill;
    @BindView(R.id.tv_yue_ta_appointment_time)
    TextView mTvAppointmentTime;
    @BindView(R.id.tv_yue_ta_appointment_time_select)
    TextView mTvAppointmentTimeSelect;
    @BindView(R.id.tv_yue_ta_earnest_money)
    TextView mTvEarnestMoney;


    /**
     * These header views are not bound; they are looked up only after bindUserList inflates the
     * ViewStub, so they stay null until then.
     */
    ImageView avatarIv;
    RelativeLayout headerImgContainer; //头像
    TextView nickNameTv;
    TextView ageTv;
    TextView vipTv;
    TextView distanceTv;

    RelativeLayout headerImgRl;
    LinearLayout advisoryTypeLl;
    TextView servicePriceTv;
    TextView advisoryPhoneTv;
    TextView advisoryVideoTv;

    /**
     * Set only on the multi-user path, and bindUserInfo treats a null togetherImgList as the
     * single-user case.
     */
    TextView togetherTitleTv;
    LinearLayout togetherImgList;

    @BindView(R.id.eml_yue_ta_cyj)
    EarnestMoneyLayout mEarnestMoneyLayout;
    /**
     * Holds the params of the last non-first avatar that was added; the avatar click handler gives
     * this one instance to every child to shrink it back to normal size.
     */
    private LinearLayout.LayoutParams avatarLayoutParams = null;
    /**
     * Request body built across the screen: yysj, categoryid, type and skilluserids, plus the
     * earnest-money entries merged in by submit.
     */
    private HashMap<String, String> submitParams = new HashMap<>();

    @Override
    public BasePresenter createPresenter() {
        // handleIntent and submit cast presenter to YueTaPresenter, so this factory has to keep
        // returning that type.
        return newPresenter();
    }
    /**
     * Keys are attribute names whose must is 1; submit reads only the keys.
     */
    private HashMap<String, String> requiredAttrs = new HashMap<>();   //被标记为必须填的属性，用来验证
    /**
     * Created on the first date pick and reused afterwards, so its listener is set only once.
     */
    private WeekCalendarDailog calendarDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts before any layout is set, so nothing may touch a view field before
        // onNeedInfo runs.
        handleIntent(getIntent());
    }

    private void initTogetherHeader(){
        togetherTitleTv = findViewById(R.id.tv_yue_ta_header_together_title);
        togetherImgList = findViewById(R.id.ll_yue_ta_header_together_img_list);
    }

    private void initHeaderViews(){
        nickNameTv = (TextView) findViewById(R.id.tv_yue_ta_nick_name);
        ageTv = (TextView) findViewById(R.id.tv_yue_ta_age);
        vipTv = (TextView) findViewById(R.id.tv_yue_ta_vip);
        distanceTv = (TextView)findViewById(R.id.tv_yue_ta_distance);

        avatarIv = (ImageView)findViewById(R.id.iv_yue_ta_avatr);
        headerImgRl = (RelativeLayout)findViewById(R.id.rl_yue_ta_header_img);
        advisoryTypeLl = (LinearLayout)findViewById(R.id.tv_yue_ta_advisory_type);
        servicePriceTv = (TextView)findViewById(R.id.tv_yue_ta_service_price);
        advisoryPhoneTv = (TextView)findViewById(R.id.tv_yue_ta_advisory_phone);
        advisoryVideoTv = (TextView)findViewById(R.id.tv_yue_ta_advisory_video);

        headerImgContainer = (RelativeLayout) findView(R.id.rl_yue_ta_header_img);
    }

    /**
     * 在此处获取所有跳转参数：
     * userids：用户id参数，多个使用逗号分隔
     * categoryid：技能分类id
     */
    private void handleIntent(Intent intent){
        String ids = intent.getStringExtra("userids");
        // A missing categoryid defaults to 0 and becomes "0", which counts as absent; categoryid
        // 12 becomes "12" and loads.
        String cid = String.valueOf(intent.getIntExtra("categoryid", 0));
        // Without both the ids and a category, no request is made.
        if(ids != null && !cid.equals("0")) {
            ((YueTaPresenter) presenter).loadData(ids, cid, this);
        }
    }

    @Override
    protected void reload(){
        // getIntent still returns the launch intent here, because onNewIntent does not call
        // setIntent.
        handleIntent(getIntent());
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    public YueTaPresenter newPresenter() {
        return new YueTaPresenter(this);
    }

    private void bindListeners() {


        mTvHeaderTitle.setText(getResources().getString(R.string.string_main_publish_need));


        mIvtBack.setOnClickListener(this);
        mTvMingtingProtocol.setOnClickListener(this);
        mTvPublishSubmit.setOnClickListener(this);
        mTvAppointmentTimeSelect.setOnClickListener(this);
        mTvServiceCurrentSkill.setOnClickListener(this);
        mTvPublishSubmit.setText(getResources().getString(R.string.string_main_publish_need));
        // Seeds yysj with the text the time field starts with, so the request has a time key even
        // if the picker is never opened.
        submitParams.put("yysj", this.mTvAppointmentTimeSelect.getText().toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yue_ta_appointment_time_select:
                showDatePicker((TextView) v);
                break;
            case R.id.iv_skill_layout_back:
                finish();
                break;
            case R.id.tv_publish_submit:
                submit();
                break;
            case R.id.tv_include_submit_mingding_user_protocol:
                HashMap<String, String> params = new HashMap<>();
                params.put("pid", String.valueOf(1));
                SuperWebViewActivity.openPageWithParams(this, "widget/html/helpview.html", params);
                break;
        }
    }

    private void showDatePicker(TextView textView) {
        if (calendarDialog == null) {
            calendarDialog = new WeekCalendarDailog(this);
            calendarDialog.setListener(new WeekCalendarDailog.SelectionListener() {
                @Override
                public void onSelected(String mSelectTime) {
                    // The picked time goes to both the label and submitParams, which keeps the two
                    // in step.
                    textView.setText(mSelectTime);
                    submitParams.put("yysj", mSelectTime);
                }
            });
        }
        calendarDialog.show();
    }

    private void submit(){
        //recheck 必须属性
        submitParams.putAll(mEarnestMoneyLayout.getDataMap());
        // Any required key that is missing or empty stops the request. Only cyj shows a toast;
        // other keys return without a message. For example, with requiredAttrs {cyj} and no
        // earnest money chosen, the toast shows and nothing is sent.
        for(String key : requiredAttrs.keySet()){
            if(TextUtils.isEmpty(submitParams.get(key))) {
                if(key.equals("cyj")) {
                    ToastUtils.getInstance().showToast("亲，请选择诚意金之后，再约吧！");
                    return;
                }

                return;
            }
        }
        ((YueTaPresenter) presenter).submit(submitParams);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the radar screen reports all users ready; data must then carry needId.
        // The detail page opens before this screen finishes.
        if(requestCode == ScanRadarActivity.PUBLISH_NEED_REQUEST_CODE
                && resultCode == ScanRadarActivity.RESULT_USER_ALL_READY){
            HashMap<String, String> param = new HashMap<>();
            param.put("needid", data.getStringExtra("needId"));
            SuperWebViewActivity.openPageWithParams(this,"widget/html/requireDtl.html", param);
            finish();
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Returning true is what lets onEvent receive TOP_SUCCESS.
        return true;
    }

    @Override
    protected void onEvent(Event event) {
        // Resubmits the current submitParams, which go through the same required check again.
        if(event.getName().equals("TOP_SUCCESS")){
            submit();
        }
    }

    @Override
    public void onNeedInfo(JSONObject jsonObject) throws JSONException {
        // The layout is set and bound here rather than in onCreate. The order layout, bind,
        // listeners must hold, because bindListeners dereferences bound views.
        setContentLayout(R.layout.activity_yue_ta);
        ButterKnife.bind(this);
        bindListeners();
        //基础信息处理（单人，多人共有的属性）

        //标题
        String cname = jsonObject.getString("title");
        mTvServiceCurrentSkill.setText(cname);
        //分类id
        int categoryId = jsonObject.getInt("id");
        submitParams.put("categoryid", String.valueOf(categoryId));

        //解析人员列表，得到单人或多人约会头部布局
        bindUserList(jsonObject);

        //属性
        JSONArray attrs = jsonObject.getJSONArray("needattr");
        parseAttrs(attrs);

        //用户技能
        JSONArray userSkillArray = jsonObject.optJSONArray("userskilllist");
        // userskilllist is optional; when it is absent, userSkillList keeps its earlier value,
        // which is null on a first load.
        if(userSkillArray != null) {
            userSkillList = new ArrayList<>();
            for (int i = 0; i < userSkillArray.length(); i++) {
                JSONObject item = userSkillArray.getJSONObject(i);
                userSkillList.add(new CategoryItem(item.getString("title"), item.getInt("categoryid")));
            }
        }
    }

    private void parseAttrs(JSONArray attrs) throws JSONException {
        // needattr is an array of groups, each an array of attribute objects. Each attribute needs
        // type, title, values, name and must, or the get call throws and aborts onNeedInfo.
        for(int i = 0; i < attrs.length(); i++){
            JSONArray attArray = attrs.getJSONArray(i);
            for(int j = 0; j < attArray.length(); j++){
                JSONObject att = attArray.getJSONObject(j);
                String type = att.getString("type");
                JSONObject title = att.getJSONObject("title");
                JSONArray value = att.getJSONArray("values");
                String name = att.getString("name");
                int must = att.getInt("must");
                // Only must equal to 1 marks a required key; any other number leaves the attribute
                // optional.
                if(must == 1){
                    requiredAttrs.put(name, String.valueOf(must));
                }
                switch (type){
                    // Only radio attributes reach a view: each one is handed to the single
                    // mEarnestMoneyLayout. Other types are only checked for must.
                    case "radio":
                        mEarnestMoneyLayout.setJSONObject(att);
                        break;

                }
            }
        }
    }

    private void bindUserList(JSONObject jsonObject) throws JSONException {
        JSONArray users = jsonObject.getJSONArray("userlist");
        // The layout resource is set before the stub is made visible, which decides which header
        // gets inflated.
        ViewStub vs = (ViewStub) findViewById(R.id.vs_yue_ta_view_stub);
        int len = users.length();
        // Exactly one user gives type 2 and a single id. Any other count takes the multi-user path
        // with type 3; with zero users, getJSONObject(0) below throws.
        if(len == 1){
            //单人约会
            mTvHeaderTitle.setText(getResources().getString(R.string.yue_ta));
            vs.setLayoutResource(R.layout.itme_yue_ta_header_single_1);
            vs.setVisibility(View.VISIBLE);
            initHeaderViews();
            //将userid和type加到参数中
            JSONObject user = users.getJSONObject(0);
            submitParams.put("type", "2");
            submitParams.put("skilluserids", String.valueOf(user.getInt("userid")));
            bindUserInfo(user);
        }else{
            //多人约会
            mTvHeaderTitle.setText(getResources().getString(R.string.together_yue));
            vs.setLayoutResource(R.layout.itme_yue_ta_header_together_1);
            vs.setVisibility(View.VISIBLE);
            initHeaderViews();
            initTogetherHeader();
            // For 3 users this shows "您已选中 3 位服务者", with the count in green.
            setTitleHtml("您已选中 <font color='#5caf3a' size='16'>" + len + "</font> 位服务者 ");

            StringBuilder uids = new StringBuilder();
            // Ids are joined with commas and no trailing comma: users 5, 8 and 9 give "5,8,9".
            for(int i = 0; i < len; i++){
                JSONObject user = users.getJSONObject(i);
                uids.append(String.valueOf(user.getInt("userid")));
                if(i != len - 1) uids.append(",");
            }
            addAvatars(users);
            // The header details start with the first user; tapping another avatar binds that user
            // instead.
            bindUserInfo(users.getJSONObject(0));
            submitParams.put("skilluserids", uids.toString());
            submitParams.put("type","3");
        }
    }

    private void addAvatars(JSONArray users) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            addAvatar(users.getJSONObject(i), i);
        }
    }

    private void addAvatar(final JSONObject item, int i) throws JSONException {
        final ImageView img = new ImageView(this);
        //头像大小：宽 = (屏幕宽 - 80 - 160) / 8，高 = 宽
        int w = (DisplayUtil.getScreenWidth(this) - 80 - 160) / 8;
        int h = w;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        // The first avatar starts 20 px larger, as the selected one; every later avatar instead
        // gets a 20 px left gap.
        if(i == 0){
            params.width = w + 20;
            params.height = h + 20;
        }else{
            params.leftMargin = 20;
            avatarLayoutParams = params;
        }
        img.setLayoutParams(params);
        // The resize suffix always uses the base size w, even for the enlarged first avatar.
        ImageLoader.getInstance().load(this, item.getString("avatar") + GlideConfiguration.buildResizeUrl(w, h, true), img,
                GlideConfiguration.getDefaultOptions());
        togetherImgList.addView(img);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v instanceof ImageView){
                    // Before the tapped avatar is enlarged, every child, the first included, loses
                    // its background and gets the shared normal params with their 20 px left
                    // margin.
                    for(int i = 0; i < togetherImgList.getChildCount(); i++){
                        togetherImgList.getChildAt(i).setBackgroundResource(0);
                        togetherImgList.getChildAt(i).setLayoutParams(avatarLayoutParams);
                    }

                    // The tapped avatar gets a fresh square of w + 20 with no margin, the same
                    // size the first avatar starts with.
                    int size = w + 20;
                    v.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                    try {
                        // A JSON error here is only printed, which can leave the header partly
                        // updated.
                        bindUserInfo(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 绑定用户头像等头部显示项
     */
    @SuppressLint("NewApi")
    private void bindUserInfo(JSONObject user) throws JSONException {
        // nickname, age, gender and distance are required; vip is read with optInt, so a missing
        // value counts as 0 and hides the badge.
        nickNameTv.setText(user.getString("nickname"));
        ageTv.setText(user.getInt("age")+"");
        vipTv.setVisibility(user.optInt("vip") == 1 ? View.VISIBLE : View.GONE);
        int gender = user.getInt("gender");
        // gender 1 picks the girl icon and the pink background; any other value picks the man icon
        // and blue.
        Drawable drawable = ContextCompat.getDrawable(this, gender == 1 ? R.drawable.header_home_hot_meeting_item_girl_image : R.drawable.header_home_hot_meeting_item_man_image);
        // setCompoundDrawables uses the drawable's own bounds, so they are fixed here at 20×20 px.
        drawable.setBounds(0,0,20,20);
        ageTv.setCompoundDrawables(drawable, null, null, null);
        ageTv.setBackgroundResource(gender == 1 ? R.drawable.shape_bg_pink : R.drawable.shape_bg_blue);
        distanceTv.setText(user.getString("distance"));

        // togetherImgList is null only on the single-user path, and only that path shows the large
        // avatar and moves the advisory row right.
        if(togetherImgList == null){
            headerImgRl.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) advisoryTypeLl.getLayoutParams();
            params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.x200);
            ImageLoader.getInstance().load(this, user.getString("avatar")+GlideConfiguration.buildResizeUrl(165, 165, true), avatarIv, GlideConfiguration.getDefaultOptions());
        }




        // All three service rows are hidden first, so binding another user does not leave rows
        // from the previous one on screen.
        servicePriceTv.setVisibility(View.GONE);
        advisoryPhoneTv.setVisibility(View.GONE);
        advisoryVideoTv.setVisibility(View.GONE);
        try {
            // If fwfs or one of its entries is missing, the exception is caught here, and any rows
            // already made visible stay shown.
            JSONArray fwfs = user.getJSONArray("fwfs");
            for(int i = 0; i < fwfs.length(); i++){
                JSONObject fwf = fwfs.getJSONObject(i);
                String key = fwf.getString("name");
                switch (key){
                    case "xxfw_jq":
                        servicePriceTv.setVisibility(View.VISIBLE);
                        // Spaces become underscores before the split, and the last piece (the
                        // price) is shown: "线下服务 120元/小时" and "120元/小时" show "120元/小时".
                        String[] pt = fwf.getString("text").replaceAll(" ", "_").split("_");
                        servicePriceTv.setText(pt[pt.length - 1]);
                        break;
                    case "fwfs_dhzx_jq": //电话咨询
                        advisoryPhoneTv.setVisibility(View.VISIBLE);
                        advisoryPhoneTv.setText(fwf.getString("text"));
                        break;
                    case "fwfs_spzx_jq": //视频咨询
                        advisoryVideoTv.setVisibility(View.VISIBLE);
                        advisoryVideoTv.setText(fwf.getString("text"));
                        break;
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 设置headertitle（多人约会时）
     * @param html
     */
    private void setTitleHtml(String html) {
        // From API 24 the one-argument Html.fromHtml is deprecated; flag 0 is
        // FROM_HTML_MODE_LEGACY, which keeps the older behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            togetherTitleTv.setText(Html.fromHtml(html,0));
        } else {
            togetherTitleTv.setText(Html.fromHtml(html));
        }
    }

    @Override
    public void onLocationResult(LocationEvent locationInfo) {
        // A successful fix is converted with CoordTransform.reverseTransform and stored in the
        // global AppConfig.location; a failed one leaves the old value.
        if(locationInfo != null && locationInfo.isSuccess()){
            AppConfig.location = CoordTransform.reverseTransform(locationInfo.getLatitude(), locationInfo.getLongitude());
        }
    }



    /**
     * Skill categories from the response; null until a response includes userskilllist.
     */
    private ArrayList<CategoryItem> userSkillList;
}
