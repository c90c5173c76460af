/*
 * Builds one scrolling publish form for three modes, "need", "invite" and "skill", from attribute
 * lists the presenter returns, and submits the answers. onCreate binds the views and calls
 * readIntent, which stores the mode and category and seeds params. setupViews then asks the
 * presenter for the notice and for the mode's attributes. Results come back as bus events that
 * onEvent routes to handlers, and each handler inflates sections into ll_mainScroll in call order.
 * Every widget writes into the shared params map, keyed by attribute name. The bottom button
 * submits params only when every name in requiredKeys has a non-empty value.
 */
package cn.norrador.app.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.norrador.app.MainApp;
import cn.norrador.app.dto.PublishAttrDto;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.CompatStatusBarActivity;
import cn.norrador.app.permission.PermissionRequest;
import cn.norrador.app.publish.model.bean.CYJBean;
import cn.norrador.app.publish.model.bean.CheckBoxBean;
import cn.norrador.app.publish.model.bean.FWFSInputBean;
import cn.norrador.app.publish.model.bean.FWFSValueBean;
import cn.norrador.app.publish.model.PublishPresenter;
import cn.norrador.app.radar.ScanRadarActivity;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.usercenter.view.ZhuxingView;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.AudioHelper;
import cn.norrador.app.util.DatePickerHelper;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.util.JsonUtil;
import cn.norrador.app.util.ListUtil;
import cn.norrador.app.util.OptionsPicker;
import cn.norrador.app.util.StatusBarDarkMode;
import cn.norrador.app.util.BeanConvertUtil;
import cn.norrador.app.util.ToastUtils;
import cn.norrador.app.view.EditTextLengthIndicate;
import cn.norrador.app.view.RecordAudioDialog;
import cn.norrador.app.view.ScrollAutoTextView;
import cn.norrador.app.view.SwitchButton;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder;
import com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter;
import com.mcxtzhang.commonadapter.viewgroup.widget.FlowViewGroup;
import com.netease.nim.uikit.event.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布信息
 */


public class PublishInfoActivity extends CompatStatusBarActivity {

    /**
     * Header text. addTitle and addCategorySelector both write the current title here, so it shows
     * whichever of them ran last.
     */
    @BindView(R.id.publish_info_title_tv)
    TextView tv_title;
    /**
     * Container for every dynamic section. View.inflate with this root attaches the layout and
     * returns the container itself, so each findViewById on the result searches the whole form and
     * stops at the first match in tree order.
     */
    @BindView(R.id.publish_info_main_scroll_ll)
    LinearLayout ll_mainScroll;
    @BindView(R.id.publish_info_bottom_ye_protocol_tv)
    TextView tv_protocol;
    @BindView(R.id.publish_info_bottom_ye_protocol_text_tv)
    TextView tv_protocolText;
    /**
     * Submit button. bindBottomButtons sets its label from publishType and sends params to the
     * presenter.
     */
    @BindView(R.id.publish_info_bottom_save_skill_tv)
    TextView tv_saveNeed;

    //发布的类型,用户ID,品类ID
    private String publishType, userIds, categoryId;
    //公告
    private ScrollAutoTextView noticeTv;
    /**
     * Assigned only in addCoupon. The cyj click handler and the coupon branch of onActivityResult
     * write to it.
     */
    private TextView couponTv;
    /**
     * The voice section views in this and the next three lines are assigned in addYyjs, and
     * refreshRecordState and bindPlayer read them later. The voice handlers therefore rely on
     * addYyjs having run first.
     */
    private LinearLayout startRecordLl, againRecordLl;
    private RelativeLayout againRecordRl, yyjsRl;
    private ImageView hornIv;
    private TextView yyjsTimeTv;

    //所有发布要用到的参数
    private Map<String, String> params;
    //发布所需要填写的字段
    private List<String> requiredKeys;
    //需求描述标题
    private String title;
    //模型对象
    private PublishPresenter model;
    //对话框
    private RecordAudioDialog recordDialog;
    //播放器
    private AudioHelper audioPlayer;
    //播放状态
    private boolean isPlaying = false;
    //是否已有技能数据
    private boolean skillDataLoaded = false;
    //约见时间
    private String yysj = "";
    //文本最大长度
    private int maxLength = 200;
    //优惠券要求的从业价
    private int salesDiscount = 0;


    /**
     * Stores the presenter in model as well as returning it. The loaders, the bottom button and
     * the record dialog all go through that field, so it must be set before setupViews runs.
     */
    public PublishPresenter createModel() {
        model = new PublishPresenter(getActivity());
        return model;
    }

    @Override
    public BasePresenter createPresenter() {
        // Returns the same instance that createModel stored in model, so the presenter and model
        // are one object.
        return createModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the status bar mode that StatusBarDarkMode returns for this activity before the
        // content view is set.
        setStatusBarColor(StatusBarDarkMode.setStatusBarMode(getActivity(), true, 0));
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so text areas and price fields
        // near the bottom of the scroll can still be reached.
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_publish_info);
        // Binding must come before setupViews, which inflates into ll_mainScroll and sets labels
        // on the bound bottom views.
        ButterKnife.bind(this);

        // readIntent must run first: setupViews switches on publishType and the loaders read
        // categoryId and userIds.
        readIntent();
        setupViews();
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Returning true subscribes this screen to the bus, which is how every presenter result
        // arrives in onEvent.
        return true;
    }

    @Override
    protected void onEvent(Event event) {
        // Routes by event name and ignores names it does not list. Each handler then checks
        // event.getTo() against this class, so an event with a matching name but meant for another
        // screen is dropped.
        switch (event.getName()) {
            case "GET_NOTICE_INFO":
                onNoticeInfo(event);
                break;
            case "GET_NEED_ATTR":
                onNeedAttr(event);
                break;
            case "GET_INVITE_ATTR":
                onInviteAttr(event);
                break;
            case "GET_SKILL_ATTR":
                onSkillAttr(event);
                break;
            case "UPLOADING_MP3":
                onUploadMp3(event);
                break;
        }
    }

    /**
     * 获取公告信息
     *
     * @param event
     */
    private void onNoticeInfo(Event<String> event) {
        // Sets the notice text into the view that initNotice created. That view exists because
        // initNotice runs before any load request goes out.
        if (getClass() == event.getTo()) {
            noticeTv.setText(event.getData());
        }
    }

    /**
     * 获取需求的属性列表
     *
     * @param event
     */
    private void onNeedAttr(Event<PublishAttrDto> event) {
        // An exception here is only printed. Any sections inflated before the failure stay on
        // screen and the rest are missing.
        try {
            if (getClass() == event.getTo()) {
                PublishAttrDto dto = event.getData();
                // The title row is inflated before the attributes so it sits above them in the
                // scroll.
                addTitle(dto);
                addNeedAttrs(dto);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 约TA属性处理
     *
     * @param event
     */
    private void onInviteAttr(Event<PublishAttrDto> event) {
        try {
            if (getClass() == event.getTo()) {
                PublishAttrDto dto = event.getData();
                // For invite the order is fixed: the user card, the category picker, the fixed
                // time row, then the server attributes.
                addUserInfo(dto);
                addCategorySelector(dto);
                addFixedTime();
                addInviteAttrs(dto);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取技能的属性列表
     *
     * @param event
     */
    private void onSkillAttr(Event<PublishAttrDto> event) {
        try {
            if (getClass() == event.getTo()) {
                PublishAttrDto dto = event.getData();
                try {
                    // Flattens any saved skill data into params before the UI is built, so each
                    // add method finds an origin value to preselect. For example, an fwfs entry
                    // whose inputs hold {"p1": 80} and whose values is "1,3" stores p1 → "80" and
                    // fwfs → "1,3". Every other key is stored as its toString.
                    Map<String, Object> skilldatas = JsonUtil.jsonObjectToMap(dto.getSkilldatas());
                    Iterator<Map.Entry<String, Object>> iterator = skilldatas.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Object> next = iterator.next();
                        if (next.getKey().equals("fwfs")) {
                            // The fwfs value is cast to JSONObject. If that cast or any read in
                            // this block throws, the inner catch only prints, and the form is
                            // still built without the saved values.
                            JSONObject entry = (JSONObject) next.getValue();
                            JSONArray inputs = entry.getJSONArray("inputs");
                            for (int i = 0; i < inputs.length(); i++) {
                                JSONObject object = inputs.getJSONObject(i);
                                Iterator keys = object.keys();
                                while (keys.hasNext()) {
                                    Object key = keys.next();
                                    params.put((String) key, object.get((String) key).toString());
                                }
                            }
                            params.put("fwfs", entry.getString("values"));
                        } else {
                            params.put(next.getKey(), next.getValue().toString());
                        }
                    }
                    // Set only when the saved data has at least one entry. The flag is later
                    // passed to saveSkill on submit.
                    if (skilldatas.size() > 0) {
                        skillDataLoaded = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when the preload above failed, because the inner catch already handled
                // that error.
                addTitle(dto);
                addSkillAttrs(dto);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 录音上传成功
     *
     * @param event
     */
    private void onUploadMp3(Event<String> event) {
        try {
            if (getClass() == event.getTo()) {
                // The dialog is closed before the new URL is stored and shown, so the recording UI
                // gives way to playback.
                if (recordDialog != null && recordDialog.isShowing()) {
                    recordDialog.cancel();
                }
                String url = event.getData();
                // The uploaded URL becomes the yyjs value. refreshRecordState then switches the
                // section to its playback state with that URL.
                params.put("yyjs", url);
                refreshRecordState(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        publishType = intent.getStringExtra("PUBLISH_TYPE");

        // params and requiredKeys are created here and nowhere else, so every later method depends
        // on readIntent having run.
        params = new HashMap<>();
        requiredKeys = new ArrayList<>();
        // Each mode reads its own extras, and nullToEmpty turns a missing extra into "". Only
        // invite seeds extra params: type "2" and the user id list.
        switch (publishType) {
            case "need":
                //需求
                categoryId = BeanConvertUtil.nullToEmpty(intent.getStringExtra("CATEGORY_ID"));
                break;
            case "invite":
                //约TA
                userIds = BeanConvertUtil.nullToEmpty(intent.getStringExtra("USER_IDS"));
                categoryId = BeanConvertUtil.nullToEmpty(intent.getStringExtra("CATEGORY_ID"));
                params.put("type", "2");
                params.put("skilluserids", userIds);
                break;
            case "skill":
                //技能
                categoryId = BeanConvertUtil.nullToEmpty(intent.getStringExtra("CATEGORY_ID"));
                break;
            default:
                // Any other mode returns before categoryid is stored. setupViews then matches no
                // case, so only the notice and the bottom buttons are built.
                return;
        }
        // Stored for every recognised mode. For invite, the category picker can replace this value
        // later.
        params.put("categoryid", categoryId);
    }

    private void initData() {

    }

    private void setupViews() {
        initData();
        //初始化公告
        initNotice();
        //根据不同的类型添加不同的View
        switch (publishType) {
            case "need":
                //需求
                showNeedInfo();
                break;
            case "invite":
                //约TA
                showInviteInfo();
                break;
            case "skill":
                //技能
                showSkillInfo();
                break;
        }
        //底部按钮
        bindBottomButtons();
    }

    /**
     * 初始化公告
     */
    private void initNotice() {
        // The returned view is ll_mainScroll, so this lookup finds the first notice text view in
        // the form. This section is inflated first, so that is the one just added.
        View included = View.inflate(getActivity(), R.layout.view_notice_layout, ll_mainScroll);
        noticeTv = (ScrollAutoTextView) included.findViewById(R.id.publish_info_notice_scroll_auth_tv);
        //获取公告信息
        model.loadPrompt(getActivity(), publishType);
    }

    /**
     * 标题
     */
    private void addTitle(PublishAttrDto dto) {
        // Stores the DTO title in the title field, which the bottom button passes to the need and
        // skill submit calls.
        title = BeanConvertUtil.nullToEmpty(dto.getTitle());
        addMargin();
        // The section header text view keeps its layout id and is looked up from the container
        // root. This works because addTitle is called at most once per form.
        View included = View.inflate(getActivity(), R.layout.view_category_layout, ll_mainScroll);
        TextView titleTv = (TextView) included.findViewById(R.id.view_category_name_tv);
        titleTv.setText(title);
        tv_title.setText(title);
    }

    /**
     * 选择品类
     *
     * @param dto
     */
    private void addCategorySelector(PublishAttrDto dto) {
        // The invite path also overwrites title, though the invite submit call does not pass it.
        title = BeanConvertUtil.nullToEmpty(dto.getTitle());
        // One-element array so the click and picker lambdas can change the chosen index.
        final int[] categorySelected = {0};
        final List<PublishAttrDto.UserSkillList> userskilllist = dto.getUserskilllist();

        addMargin();
        View included = View.inflate(getActivity(), R.layout.view_category_select_layout, ll_mainScroll);
        RelativeLayout categoryRL = (RelativeLayout) included.findViewById(R.id.view_category_select_layout);
        final TextView categoryTv = (TextView) included.findViewById(R.id.view_category_select_name_tv);

        // Finds the entry whose category id equals the one from the intent and shows its title. If
        // nothing matches, the index stays 0 and the text view keeps its layout text.
        for (PublishAttrDto.UserSkillList entity : userskilllist) {
            if (categoryId.equals(entity.getCategoryid())) {
                categoryTv.setText(BeanConvertUtil.nullToEmpty(entity.getTitle()));
                categorySelected[0] = userskilllist.indexOf(entity);
                break;
            }
        }

        tv_title.setText(title);
        // Each tap builds a new picker that starts on the current index. Choosing an option
        // updates the index, the text and the categoryid param together.
        categoryRL.setOnClickListener(v -> {
            OptionsPicker<PublishAttrDto.UserSkillList> optionsPicker = new OptionsPicker<>(getActivity(), "选择品类", userskilllist, null, null);
            optionsPicker.setCurrentItems(categorySelected[0]);
            optionsPicker.setOnOptionsSelectListener((option1, option2, option3, v1) -> {
                categorySelected[0] = option1;
                categoryTv.setText(userskilllist.get(categorySelected[0]).getTitle());
                params.put("categoryid", userskilllist.get(categorySelected[0]).getCategoryid());
            });
            optionsPicker.show();
        });
    }

    /**
     * 需求创建请求
     */
    private void showNeedInfo() {
        // The reply arrives as GET_NEED_ATTR and is built by onNeedAttr.
        model.loadNeedAttrs(getActivity(), categoryId);
    }

    /**
     * Builds the need form from needattrs. For each entry it inflates a spacer, builds a widget
     * chosen first by name and then by type, and records the name as required when must is 1.
     */
    private void addNeedAttrs(PublishAttrDto dto) {
        try {
            // Cleared so a repeated attribute event does not keep required names from an earlier
            // build.
            requiredKeys.clear();
            JSONArray needattrs = dto.getNeedattrs();
            if (needattrs == null) {
                return;
            }

            for (int i = 0; i < needattrs.length(); i++) {
                addMargin();
                JSONObject object = needattrs.getJSONObject(i);
                String name = BeanConvertUtil.nullToEmpty(object.getString("name"));

                // A missing or non-numeric must leaves the entry optional. A missing type leaves
                // "", which matches no case, so that entry adds only a spacer.
                int must = 0;
                try {
                    must = object.getInt("must");
                } catch (Exception e) {
                }
                String type = "";
                try {
                    type = object.getString("type");
                } catch (Exception e) {
                }

                //为了满足某些标识的特殊处理
                switch (name) {
                    case "yysj":
                        addTimeAttr(object);
                        break;
                    case "xqxq":
                        addTextArea(object);
                        break;
                    case "cyj":
                        addCyjSelector(object);
                        break;
                    case "sales":
                        addCoupon(object);
                        break;
                    default:
                        switch (type) {
                            case "radio":
                                addSingleSelect(object);
                                break;
                            case "checkbox":
                                addMultiSelect(object);
                                break;
                        }
                        break;
                }

                // The name is added even when no widget was built for it. allRequiredFilled then
                // needs a non-empty params value under that name, and only a widget or the preload
                // can supply one.
                if (must == 1) {
                    requiredKeys.add(name);
                }
            }
            // Adds a spacer after the last attribute, so the list ends with a gap.
            addMargin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发布约TA的用户信息
     */
    private void addUserInfo(PublishAttrDto dto) {
        // A null or empty list adds no user card at all, not even its spacer.
        List<PublishAttrDto.UserList> userList = dto.getUserlist();
        if (userList == null) {
            return;
        }
        if (userList.size() == 0) {
            return;
        }
        // Only the first user is shown, even when several user ids were passed.
        PublishAttrDto.UserList user = userList.get(0);
        String avatar = BeanConvertUtil.nullToEmpty(user.getAvatar());
        String nickname = BeanConvertUtil.nullToEmpty(user.getNickname());
        String gender = BeanConvertUtil.nullToEmpty(user.getGender());
        String age = BeanConvertUtil.nullToEmpty(user.getAge());
        String distance = BeanConvertUtil.nullToEmpty(user.getDistance());

        //线下服务价格单独处理,其余作为服务方式显示
        String xxfwPrice = "";
        List<String> fwfsContent = new ArrayList<>();
        List<PublishAttrDto.FWFS> fwfsList = user.getFwfs();
        // An entry named xxfw_jq supplies the price text, and if several do, the last one wins.
        // All other texts fill the service list shown below.
        for (PublishAttrDto.FWFS entity : fwfsList) {
            if (entity.getName().equals("xxfw_jq")) {
                xxfwPrice = entity.getText();
            } else {
                fwfsContent.add(entity.getText());
            }
        }

        addMargin();
        View included = View.inflate(getActivity(), R.layout.view_publish_info_user_info_view, ll_mainScroll);
        ImageView avatarIv = (ImageView) included.findViewById(R.id.view_publish_info_user_info_avatar_iv);
        TextView nicknameTv = (TextView) included.findViewById(R.id.view_publish_info_user_info_nickname_tv);
        RelativeLayout sexAndAgeRL = (RelativeLayout) included.findViewById(R.id.view_publish_info_user_info_sex_and_age_rl);
        ImageView sexIv = (ImageView) included.findViewById(R.id.view_publish_info_user_info_sex_iv);
        TextView ageTv = (TextView) included.findViewById(R.id.view_publish_info_user_info_age_tv);
        TextView distanceTv = (TextView) included.findViewById(R.id.view_publish_info_user_info_distance_tv);
        TextView xxfwPriceTv = (TextView) included.findViewById(R.id.view_publish_info_fwfs_xxfw_price_tv);
        View line = included.findViewById(R.id.view_publish_info_line_v);
        LinearLayout fwfsLl = (LinearLayout) included.findViewById(R.id.view_publish_info_fwfs_zx_price_ll);

        //头像
        if (ActivityStack.isActive(getActivity().getClass())) {
            Glide.with(getActivity())
                    .load(avatar + GlideConfiguration.buildResizeUrl(144, 144))
                    .apply(GlideConfiguration.getCircleOptions())
                    .transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade(500))
                    .into(avatarIv);
        }
        // Opens the photo viewer with a one-element array at index 0. An empty avatar string makes
        // the tap do nothing.
        avatarIv.setOnClickListener(v -> {
            if (TextUtils.isEmpty(avatar)) {
                return;
            }
            JSONArray array = new JSONArray();
            array.put(avatar);
            MainApp.getInstance().goToPhotoView(getActivity(), array, 0, avatar);
        });
        //昵称
        nicknameTv.setText(nickname);
        //性别
        sexAndAgeRL.setBackgroundResource(gender.equals("0") ? R.drawable.shape_bg_blue : R.drawable.shape_bg_pink);
        sexIv.setBackgroundResource(gender.equals("0") ? R.drawable.header_home_hot_meeting_item_man_image : R.drawable.header_home_hot_meeting_item_girl_image);
        //年龄
        ageTv.setText(age);
        //距离
        distanceTv.setText(distance);
        //线下服务费
        xxfwPriceTv.setText(xxfwPrice);
        //服务方式
        if (fwfsContent.size() > 0) {
            line.setVisibility(View.VISIBLE);
            fwfsLl.setVisibility(View.VISIBLE);
            com.mcxtzhang.commonadapter.viewgroup.VGUtil fwfsHelper = new com.mcxtzhang.commonadapter.viewgroup.VGUtil(fwfsLl, new SingleAdapter<String>(getActivity(), fwfsContent, R.layout.item_view_publish_info_fwfs_zx_price_item_layout) {
                @Override
                public void onBindViewHolder(ViewGroup parent, ViewHolder holder, String s, int position) {
                    bindItem(parent, holder, s, position);
                }

                public void bindItem(ViewGroup parent, ViewHolder holder, String s, int position) {
                    holder.setText(R.id.item_view_publish_info_fwfs_zx_price_item_tv, s);
                }
            });
            fwfsHelper.bind();
        } else {
            line.setVisibility(View.GONE);
            fwfsLl.setVisibility(View.GONE);
        }
    }

    /**
     * 约TA 请求
     */
    private void showInviteInfo() {
        // Sends both the category and the user ids. The reply arrives as GET_INVITE_ATTR.
        model.loadInviteAttrs(getActivity(), categoryId, userIds);
    }

    /**
     * Same loop as addNeedAttrs, with two differences: an entry named tj gets no spacer and no
     * widget, and yysj, xqxq and the plain text areas have no special case here.
     */
    private void addInviteAttrs(PublishAttrDto dto) {
        try {
            requiredKeys.clear();
            JSONArray needattrs = dto.getNeedattrs();
            if (needattrs == null) {
                return;
            }

            for (int i = 0; i < needattrs.length(); i++) {
                JSONObject object = needattrs.getJSONObject(i);
                String name = BeanConvertUtil.nullToEmpty(object.getString("name"));
                //tj不添加间隔
                if (!name.equals("tj")) {
                    addMargin();
                }

                int must = 0;
                try {
                    must = object.getInt("must");
                } catch (Exception e) {
                }
                String type = "";
                try {
                    type = object.getString("type");
                } catch (Exception e) {
                }

                //为了满足某些标识的特殊处理
                switch (name) {
                    // tj builds nothing but still reaches the must check, so a required tj needs a
                    // params value that only the preload could supply.
                    case "tj":
                        break;
                    case "cyj":
                        addCyjSelector(object);
                        break;
                    case "sales":
                        addCoupon(object);
                        break;
                    default:
                        switch (type) {
                            case "radio":
                                addSingleSelect(object);
                                break;
                            case "checkbox":
                                addMultiSelect(object);
                                break;
                        }
                        break;
                }

                if (must == 1) {
                    requiredKeys.add(name);
                }
            }
            addMargin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 技能发布
     */
    private void showSkillInfo() {
        // The reply arrives as GET_SKILL_ATTR. onSkillAttr loads the saved values before this
        // builder runs.
        model.loadSkillAttrs(getActivity(), categoryId);
    }

    /**
     * Builds the skill form from skillattrs with the same spacer, name, type and must rules as
     * addNeedAttrs, plus special widgets for fwfs, yyjs, fwjs, fwys and jspd.
     */
    private void addSkillAttrs(PublishAttrDto dto) {
        try {
            requiredKeys.clear();
            JSONArray skillattrs = dto.getSkillattrs();
            if (skillattrs == null) {
                return;
            }

            for (int i = 0; i < skillattrs.length(); i++) {
                addMargin();
                JSONObject object = skillattrs.getJSONObject(i);
                String name = BeanConvertUtil.nullToEmpty(object.getString("name"));

                int must = 0;
                try {
                    must = object.getInt("must");
                } catch (Exception e) {
                }
                String type = "";
                try {
                    type = object.getString("type");
                } catch (Exception e) {
                }

                //为了满足某些标识的特殊处理
                switch (name) {
                    case "fwfs":
                        addFwfs(object);
                        break;
                    case "yyjs":
                        addYyjs(object, dto);
                        break;
                    // fwjs and fwys both use addTextArea. Each text area gives its inflated views
                    // fresh ids, so the second area's lookups find its own views.
                    case "fwjs":
                        addTextArea(object);
                        break;
                    case "fwys":
                        addTextArea(object);
                        break;
                    case "jspd":
                        addJspd(object);
                        break;
                    default:
                        switch (type) {
                            case "radio":
                                addSingleSelect(object);
                                break;
                            case "checkbox":
                                addMultiSelect(object);
                                break;
                        }
                        break;
                }

                if (must == 1) {
                    requiredKeys.add(name);
                }
            }
            addMargin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every section method calls this before inflating its own layout, and the three attribute
     * builders also call it once after the loop.
     */
    private void addMargin() {
        View.inflate(getActivity(), R.layout.view_margin_layout, ll_mainScroll);
    }

    /**
     * 约见时间
     */
    private void addTimeAttr(JSONObject object) {
        try {
            // Starts from any saved yysj and falls back to the fixed placeholder text when it is
            // missing or empty.
            yysj = params.get("yysj");
            if (TextUtils.isEmpty(yysj)) {
                yysj = "待商议";
            }

            String title = BeanConvertUtil.nullToEmpty(object.getJSONObject("title").getString("text"));
            //addbegintimeminute 单位是分钟
            int addbegintimeminute = object.getInt("addbegintimeminute");
            //addendtimeday 单位是天
            int addendtimeday = object.getInt("addendtimeday");

            View included = View.inflate(getActivity(), R.layout.view_need_info_yysj_layout, ll_mainScroll);
            LinearLayout yysjLL = (LinearLayout) included.findViewById(R.id.view_need_info_yysj_rl);
            TextView titleTv = (TextView) included.findViewById(R.id.view_header_title_tv);
            // Giving the shared header id a random value means the next section's lookup of
            // view_header_title_tv, which starts at the container root, finds that section's new
            // header instead of this one.
            titleTv.setId(new Random().nextInt());
            TextView timeTv = (TextView) included.findViewById(R.id.view_need_info_yysj_time_tv);

            titleTv.setText(title);
            // The starting value is stored before any tap, so a required yysj passes the check
            // even with the placeholder.
            params.put("yysj", yysj);
            yysjLL.setOnClickListener(v -> {
                // Each tap opens a picker seeded with the current yysj field. A selection updates
                // the field, the label and params together.
                DatePickerHelper datePickerHelper = new DatePickerHelper(getActivity(), yysj, addbegintimeminute, addendtimeday);
                datePickerHelper.setOnDateSelectListener(selectTime -> {
                    yysj = selectTime;
                    timeTv.setText(yysj);
                    params.put("yysj", yysj);
                });
                datePickerHelper.show();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 固定范围的约见时间
     */
    private void addFixedTime() {
        try {
            // A local one-element holder, separate from the yysj field, so this invite row keeps
            // its own value for the lambdas.
            final String[] yysj = {"待商议"};

            View included = View.inflate(getActivity(), R.layout.view_need_info_fix_yysj_layout, ll_mainScroll);
            RelativeLayout yysjLL = (RelativeLayout) included.findViewById(R.id.view_publish_info_yysj_rl);
            TextView timeTv = (TextView) included.findViewById(R.id.view_publish_info_yysj_time_tv);

            // The placeholder is stored before any tap, just as in addTimeAttr.
            params.put("yysj", yysj[0]);
            yysjLL.setOnClickListener(v -> {
                // The picker always gets the same window here, 20 and 30, where addTimeAttr takes
                // its bounds from the server.
                DatePickerHelper datePickerHelper = new DatePickerHelper(getActivity(), yysj[0], 20, 30);
                datePickerHelper.setOnDateSelectListener(selectTime -> {
                    yysj[0] = selectTime;
                    timeTv.setText(yysj[0]);
                    params.put("yysj", yysj[0]);
                });
                datePickerHelper.show();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 多行文本输入
     *
     * @param object
     */
    private void addTextArea(final JSONObject object) {
        try {
            final String name = object.getString("name");
            // Read before the views are built, so a saved value can be put back into the field
            // afterwards.
            final String origin = params.get(name);

            String title = object.getJSONObject("title").getString("text");
            String tag = object.getJSONObject("tag").getString("text");
            // A maxlength of 0 keeps the current maxLength. That field starts at 200 and keeps the
            // last non-zero value set by any earlier text area. A missing maxlength throws and
            // skips the whole area.
            int len = object.getInt("maxlength");
            if (len != 0) {
                maxLength = len;
            }

            View included = View.inflate(getActivity(), R.layout.view_text_area_layout, ll_mainScroll);
            TextView titleEt = (TextView) included.findViewById(R.id.view_header_title_tv);
            // All three views get fresh ids because this layout can be inflated more than once per
            // form, as fwjs and fwys are. Each later lookup from the root must reach the newest
            // copy.
            titleEt.setId(new Random().nextInt());
            EditText contentEt = (EditText) included.findViewById(R.id.view_text_area_content_et);
            contentEt.setId(new Random().nextInt());
            EditTextLengthIndicate lengthTv = (EditTextLengthIndicate) included.findViewById(R.id.view_text_area_indicator_tv);
            lengthTv.setId(new Random().nextInt());

            titleEt.setText(title);
            contentEt.setHint(tag);
            // The filter and the indicator use the same limit, so typing stops exactly where the
            // counter runs out.
            contentEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            lengthTv.bindEditText(contentEt, maxLength);
            // Every text change the indicator reports is stored under this entry's name, so params
            // follows the field.
            lengthTv.setListener((result, length) -> params.put(name, result));

            // params already holds the origin, since that is where it was read from. Setting the
            // text only shows the saved value in the field.
            if (!TextUtils.isEmpty(origin)) {
                contentEt.setText(origin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从业价
     *
     * @param object
     */
    private void addCyjSelector(final JSONObject object) {
        try {
            // A saved cyj takes priority over the server's checked flags when choosing the
            // starting item.
            String cyj = params.get("cyj");
            final boolean hasCYJ = !TextUtils.isEmpty(cyj);

            String title = object.getJSONObject("title").getString("text");
            final int[] selected = {0};
            final List<CYJBean> cyjs = new ArrayList<>();

            JSONArray values = object.getJSONArray("values");
            // Any missing field in an item, such as extend.progress or icon_on, throws and skips
            // the whole selector.
            for (int i = 0; i < values.length(); i++) {
                JSONObject obj = values.getJSONObject(i);
                String textTitle = BeanConvertUtil.nullToEmpty(obj.getJSONObject("title").getString("text"));
                int value = obj.getInt("value");
                boolean checked = obj.getBoolean("checked");

                JSONObject extend = obj.getJSONObject("extend");
                int prog = extend.getInt("progress");
                String progPic = BeanConvertUtil.nullToEmpty(extend.getString("progresspicture"));
                // icon
                String icon = BeanConvertUtil.nullToEmpty(obj.getString("icon"));
                // icon_on
                String iconOn = BeanConvertUtil.nullToEmpty(obj.getString("icon_on"));

                CYJBean entity = new CYJBean(textTitle, value, prog, progPic, icon, iconOn);
                cyjs.add(entity);

                // With a saved value, the last item whose value matches is chosen. Without one,
                // the last item with checked true is chosen, and with no match either way the
                // index stays 0. Example: values 100, 200, 300 with saved "200" give index 1.
                if (hasCYJ) {
                    if (cyj.equals(String.valueOf(value))) {
                        selected[0] = i;
                    }
                } else if (checked) {
                    selected[0] = i;
                }
            }

            View included = View.inflate(getActivity(), R.layout.view_need_info_cyj_layout, ll_mainScroll);
            TextView titleTv = (TextView) included.findViewById(R.id.view_header_title_tv);
            titleTv.setId(new Random().nextInt());
            TextView percentTv = (TextView) included.findViewById(R.id.view_cyj_select_percent_tv);
            ImageView expressionIv = (ImageView) included.findViewById(R.id.view_cyj_select_expression_iv);
            ZhuxingView progressArc = (ZhuxingView) included.findViewById(R.id.view_cyj_select_progress_zv);

            FlowViewGroup fvg = (FlowViewGroup) included.findViewById(R.id.view_cyj_select_fvg);
            titleTv.setText(title);
            // Draws the starting item and writes its value into params right away, so cyj has a
            // value as soon as the selector is shown.
            bindCyjProgress(cyjs.get(selected[0]), percentTv, progressArc, expressionIv);

            SingleAdapter<CYJBean> adapter = new SingleAdapter<CYJBean>(getActivity(), cyjs, R.layout.item_view_cyj_select_layout) {
                @Override
                public void onBindViewHolder(ViewGroup parent, ViewHolder holder, CYJBean s, int position) {
                    bindItem(parent, holder, s, position);
                }

                public void bindItem(ViewGroup parent, ViewHolder holder, CYJBean entity, int position) {
                    ImageView iconIv = (ImageView) holder.getView(R.id.item_view_cyj_select_iv);
                    // The selected item shows its icon_on image and every other item its icon. The
                    // images load only while the activity is active.
                    if (ActivityStack.isActive(getActivity().getClass())) {
                        Glide.with(getActivity())
                                .load(position == selected[0] ? entity.getIconOn() : entity.getIcon())
                                .into(iconIv);
                    }
                    // Items sit three to a row: the right-hand spacer is hidden on every third
                    // item, and the top spacer shows from index 3 on, which is the second row and
                    // below.
                    holder.setVisible(R.id.item_view_cyj_selected_margin_v, (position + 1) % 3 != 0);
                    holder.setVisible(R.id.item_view_cyj_selected_top_v, position >= 3);
                    // A tap redraws the progress, moves the selection and rebinds the icons. If
                    // the item's value is below salesDiscount, sales is reset to "0" and the
                    // coupon label is replaced. salesDiscount stays 0 until a coupon comes back
                    // through onActivityResult, so before that this reset never happens.
                    iconIv.setOnClickListener(view1 -> {
                        try {
                            bindCyjProgress(entity, percentTv, progressArc, expressionIv);
                            selected[0] = position;
                            //选择的从业价低于优惠券要求的从业价,不使用优惠券
                            if (entity.getValue() < salesDiscount) {
                                params.put("sales", "0");
                                couponTv.setText("不使用优惠券");
                            }
                            notifyDatasetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            };

            // VGUtil inflates one item view per CYJBean into the FlowViewGroup, and
            // notifyDatasetChanged redraws them from the shared selected index.
            new com.mcxtzhang.commonadapter.viewgroup.VGUtil(fvg, adapter).bind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the item's value as cyj, shows its progress as a percentage and on the ZhuxingView,
     * and loads its progress picture.
     */
    private void bindCyjProgress(final CYJBean entity, TextView percentTv, ZhuxingView progressArc, ImageView expressionIv) {
        params.put("cyj", String.valueOf(entity.getValue()));
        // For example, a progress of 60 shows "60%".
        percentTv.setText(String.valueOf(entity.getProgress() + "%"));
        progressArc.setProgress(entity.getProgress());
        // Whenever the ZhuxingView reports a new progress length, the picture's left margin is set
        // to that length so it follows the bar. If the picture has no layout params yet, an
        // x40-sized square is created for it.
        progressArc.setChangeListener(progressLen -> {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) expressionIv.getLayoutParams();
            if (layoutParams == null) {
                int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.x40);
                layoutParams = new RelativeLayout.LayoutParams(dimensionPixelOffset, dimensionPixelOffset);
            }
            layoutParams.leftMargin = progressLen;
            expressionIv.setLayoutParams(layoutParams);
        });

        // The circular, resized progress picture loads only while the activity is active.
        if (ActivityStack.isActive(getActivity().getClass())) {
            Glide.with(getActivity())
                    .load(entity.getProgresspicture() + GlideConfiguration.buildResizeUrl(120, 120, true))
                    .apply(GlideConfiguration.getCircleOptions())
                    .transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade(500))
                    .into(expressionIv);
        }
    }

    /**
     * 优惠券
     *
     * @param object
     */
    private void addCoupon(final JSONObject object) {
        try {
            String name = object.getString("name");
            String fieldName = object.getJSONObject("selecttag").getString("text");
            String title = object.getJSONObject("title").getString("text");

            View included = View.inflate(getActivity(), R.layout.view_coupon_layout, ll_mainScroll);
            TextView titleTv = (TextView) included.findViewById(R.id.view_coupon_title_tv);
            couponTv = (TextView) included.findViewById(R.id.view_coupon_content_tv);
            RelativeLayout couponRl = (RelativeLayout) included.findViewById(R.id.view_coupon_rl);

            titleTv.setText(title);
            // Starts the coupon value at "0", which is non-empty, so a required sales field passes
            // even when no coupon is chosen.
            params.put(name, "0");
            couponTv.setText(fieldName);
            couponRl.setOnClickListener(v -> {
                // Reads cyj and sales at tap time, so the help page gets the price and coupon
                // chosen at that moment. The page opens with request code 1002, which
                // onActivityResult pairs with result 2002.
                final String cyj = params.get("cyj");
                final String quan = params.get("sales");
                SuperWebViewActivity.openPageForResult(getActivity(), 1002, "widget/html/helpview.html", new HashMap<String, String>() {
                    {
                        put("pid", "29");
                        put("qid", quan);
                        put("gte", cyj);
                    }
                }, false);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务方式
     *
     * @param object
     */
    private void addFwfs(final JSONObject object) {
        try {
            // Builds the fwfs section: a four-per-row set of values to toggle, a row of tags for
            // the chosen values, and one price field for each chosen value.
            final String name = BeanConvertUtil.nullToEmpty(object.getString("name"));
            final String origin = params.get(name);
            final boolean hasFWFS = !TextUtils.isEmpty(origin);
            //标题
            String title = BeanConvertUtil.nullToEmpty(object.getJSONObject("title").getString("text"));
            //输入选项
            JSONArray inputs = object.getJSONArray("inputs");
            //值
            JSONArray values = object.getJSONArray("values");

            if (inputs == null) {
                return;
            }
            if (values == null) {
                return;
            }

            //定义整体的input
            final Map<String, FWFSInputBean> inputMap = new HashMap<>();
            for (int i = 0; i < inputs.length(); i++) {
                JSONObject entry = inputs.getJSONObject(i);
                String inputTitle = entry.getJSONObject("title").getString("text");
                // Joins the tag texts with two spaces and no trailing separator. For example, "a",
                // "b", "c" becomes "a  b  c".
                StringBuilder inputTag = new StringBuilder();
                JSONArray tag = entry.getJSONArray("tag");
                for (int j = 0; j < tag.length(); j++) {
                    JSONObject jsonObject = tag.getJSONObject(j);
                    String tagText = jsonObject.getString("text");
                    inputTag.append(tagText);
                    if (j != tag.length() - 1) {
                        inputTag.append("  ");
                    }
                }
                String inputName = BeanConvertUtil.nullToEmpty(entry.getString("name"));
                //输入最小长度
                int minlength = entry.getInt("minlength");
                //输入最大长度
                int maxlength = entry.getInt("maxlength");

                FWFSInputBean inputBean = new FWFSInputBean(inputTitle, inputTag.toString(), inputName, minlength, maxlength);
                inputMap.put(inputName, inputBean);
            }

            //定义整体的values
            final List<FWFSValueBean> valueList = new ArrayList<>();
            //选中的输入框的values
            final List<FWFSValueBean> checkedValueList = new ArrayList<>();
            for (int i = 0; i < values.length(); i++) {
                JSONObject entry = values.getJSONObject(i);
                String valueTitle = entry.getJSONObject("title").getString("text");
                String valueValue = String.valueOf(entry.getInt("value"));
                String valueTag = entry.getJSONObject("tag").getString("text");
                //inputname 指示对应哪一个input
                String inputName = entry.getString("inputname");
                //输入的bean
                FWFSInputBean inputBean = inputMap.get(inputName);
                //值的Bean
                FWFSValueBean valueBean = new FWFSValueBean(valueTitle, valueValue, valueTag, inputName, inputBean);

                // A value is marked checked when its value appears in the saved comma list. The
                // entry at index 1 is left out of the price list when an earlier value is already
                // in it. Example: saved "1,2" with values 1 and 2 at indexes 0 and 1 marks both
                // checked, but only value 1 gets a price row.
                if (hasFWFS) {
                    List<String> ids = ListUtil.splitToList(origin, ",");
                    for (String id : ids) {
                        if (id.equals(valueValue)) {
                            valueBean.setCheck(true);
                            //第二项在已有选中项时不加入输入列表
                            if (i == 1 && checkedValueList.size() > 0) {
                                continue;
                            } else {
                                checkedValueList.add(valueBean);
                            }
                        }
                    }
                }
                valueList.add(valueBean);
            }

            View included = View.inflate(getActivity(), R.layout.view_publish_info_fwfs_layout, ll_mainScroll);
            TextView titleTv = (TextView) included.findViewById(R.id.view_header_title_tv);
            titleTv.setId(new Random().nextInt());
            FlowViewGroup fvg = (FlowViewGroup) included.findViewById(R.id.view_publish_info_fwfs_fvg);
            final LinearLayout fvgTagLl = (LinearLayout) included.findViewById(R.id.view_publish_info_fwfs_value_ll);
            final LinearLayout fvgPriceLl = (LinearLayout) included.findViewById(R.id.view_publish_info_fwfs_input_ll);

            // Visibility is only set when something is preselected. Otherwise the two rows keep
            // their layout defaults until the first tap.
            if (checkedValueList.size() > 0) {
                fvgTagLl.setVisibility(checkedValueList.size() == 0 ? View.GONE : View.VISIBLE);
                fvgPriceLl.setVisibility(checkedValueList.size() == 0 ? View.GONE : View.VISIBLE);
            }

            titleTv.setText(title);

            // The tag adapter and the price adapter share checkedValueList. Rebuilding that list
            // in place and notifying both adapters keeps their rows matched.
            final SingleAdapter<FWFSValueBean> tagAdapter = new SingleAdapter<FWFSValueBean>(getActivity(), checkedValueList, R.layout.item_view_publish_info_fwfs_value_layout) {
                @Override
                public void onBindViewHolder(ViewGroup parent, ViewHolder holder, FWFSValueBean s, int position) {
                    bindItem(parent, holder, s, position);
                }

                public void bindItem(ViewGroup parent, ViewHolder holder, FWFSValueBean valueBean, int position) {
                    holder.setText(R.id.item_view_publish_info_fwfs_value_tv, valueBean.getTag());
                }
            };

            final SingleAdapter<FWFSValueBean> priceAdapter = new SingleAdapter<FWFSValueBean>(getActivity(), checkedValueList, R.layout.item_view_publish_info_fwfs_input_layout) {
                @Override
                public void onBindViewHolder(ViewGroup parent, ViewHolder holder, FWFSValueBean s, int position) {
                    bindItem(parent, holder, s, position);
                }

                public void bindItem(ViewGroup parent, ViewHolder holder, final FWFSValueBean valueBean, int position) {
                    // Reads through getBean, so each checked value needs an input whose name
                    // matches its inputname.
                    holder.setText(R.id.item_view_publish_info_fwfs_input_text_tv, valueBean.getBean().getText());
                    holder.setText(R.id.item_view_publish_info_fwfs_input_tag_tv, valueBean.getBean().getTag());
                    final EditText priceEt = (EditText) holder.getView(R.id.item_view_publish_info_fwfs_input_price_et);
                    // Uses the stored price or else the lower bound, and writes that back at once.
                    // A shown price row therefore always has a params entry.
                    String priceStr = params.get(valueBean.getInputName());
                    if (TextUtils.isEmpty(priceStr)) {
                        priceStr = String.valueOf(valueBean.getBean().getMinlength());
                    }
                    priceEt.setText(priceStr);
                    params.put(valueBean.getInputName(), priceStr);
                    // The field can show a number below the minimum while typing. On losing focus
                    // it is replaced by the stored, clamped value, if the two differ.
                    priceEt.setOnFocusChangeListener((focusView, hasFocus) -> {
                        String stored = params.get(valueBean.getInputName());
                        if (!hasFocus && stored != null && !stored.equals(priceEt.getText().toString())) {
                            priceEt.setText(stored);
                        }
                    });
                    priceEt.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            String str = s.toString();
                            try {
                                int minlength = valueBean.getBean().getMinlength();
                                int maxlength = valueBean.getBean().getMaxlength();
                                if (TextUtils.isEmpty(str)) {
                                    //为空的情况下以最小值为准
                                    str = minlength + "";
                                    // setText here runs onTextChanged again with the clamped text.
                                    // That text is in range, so it passes through unchanged. For
                                    // example, with minlength 50 and maxlength 500, "" becomes "50"
                                    // and "900" becomes "500"; "30" is stored as "50" and shown as
                                    // "50" once the field loses focus.
                                    priceEt.setText(str);
                                } else {
                                    // If the text is not a number, the exception is printed and
                                    // str keeps the raw text. The lines after the try still run
                                    // with that text.
                                    if (Integer.valueOf(str) < minlength) {
                                        //如果输入数字小于最小值,输入过程中只记录最小值,离开输入框时再显示
                                        str = minlength + "";
                                    } else if (Integer.valueOf(str) > maxlength) {
                                        //如果输入的值大于最大值，以最大值为准
                                        str = maxlength + "";
                                        priceEt.setText(str);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The price is stored only when this value's id is in the current fwfs
                            // list. Example: with fwfs "1,3", typing into the row for value "3"
                            // stores the price, while the row for a value not in that list stores
                            // nothing.
                            String fwfsOrigin = params.get(name);
                            List<String> ids = ListUtil.splitToList(fwfsOrigin, ",");
                            for (String id : ids) {
                                if (id.equals(valueBean.getValue())) {
                                    params.put(valueBean.getInputName(), str);
                                }
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }
            };

            //选择的数据
            final SingleAdapter<FWFSValueBean> selectAdapter = new SingleAdapter<FWFSValueBean>(getActivity(),
                    valueList, R.layout.item_view_select_fvg_four_item_layout) {
                @Override
                public void onBindViewHolder(ViewGroup parent, ViewHolder holder, FWFSValueBean s, int position) {
                    bindItem(parent, holder, s, position);
                }

                public void bindItem(ViewGroup parent, ViewHolder holder, final FWFSValueBean valueBean, int position) {
                    // Four items per row: every fourth item hides its right-hand spacer.
                    holder.setVisible(R.id.item_view_select_fvg_margin_v, (position + 1) % 4 != 0);
                    holder.setText(R.id.item_view_select_fvg_name_tv, valueBean.getText());
                    holder.setTextColor(R.id.item_view_select_fvg_name_tv, ContextCompat.getColor(getActivity(), valueBean.isCheck() ? R.color.main_green : R.color.text_black));
                    holder.setBackgroundRes(R.id.item_view_select_fvg_name_tv, valueBean.isCheck() ? R.drawable.shape_circle_solid_green : R.drawable.shape_circle_solid_black);
                    // A tap flips the item's check and then rebuilds the chosen ids, the price
                    // list and the params from scratch in list order.
                    holder.setOnClickListener(R.id.item_view_select_fvg_name_tv, view -> {
                        //切换选中状态
                        valueBean.setCheck(!valueBean.isCheck());
                        notifyDatasetChanged();
                        //选中的集合
                        List<String> checkIds = new ArrayList<>();
                        checkedValueList.clear();
                        for (int i = 0; i < valueList.size(); i++) {
                            FWFSValueBean entity = valueList.get(i);
                            //先清除所有输入值,选中项的输入在刷新时重新写入
                            params.remove(entity.getInputName());
                            if (entity.isCheck()) {
                                //同步新的
                                checkIds.add(entity.getValue());
                                //第二项在已有选中项时不加入输入列表
                                if (i == 1 && checkedValueList.size() > 0){
                                    continue;
                                } else {
                                    checkedValueList.add(entity);
                                }
                            }
                        }
                        // Stores the checked values as a comma list in list order. For example,
                        // checking the values at indexes 2 and 0 gives the index-0 value first.
                        params.put(name, ListUtil.joinList(checkIds, ","));
                        //刷新对应的值
                        tagAdapter.notifyDatasetChanged();
                        priceAdapter.notifyDatasetChanged();
                        fvgTagLl.setVisibility(checkedValueList.size() == 0 ? View.GONE : View.VISIBLE);
                        fvgPriceLl.setVisibility(checkedValueList.size() == 0 ? View.GONE : View.VISIBLE);
                    });

                }
            };

            // All three flow groups are bound after the adapters exist, because the select
            // adapter's click handler notifies the other two.
            new com.mcxtzhang.commonadapter.viewgroup.VGUtil(fvg, selectAdapter).bind();
            new com.mcxtzhang.commonadapter.viewgroup.VGUtil(fvgTagLl, tagAdapter).bind();
            new com.mcxtzhang.commonadapter.viewgroup.VGUtil(fvgPriceLl, priceAdapter).bind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语音简介
     *
     * @param object
     * @param dto
     */
    private void addYyjs(final JSONObject object, PublishAttrDto dto) {
        try {
            String title = BeanConvertUtil.nullToEmpty(object.getJSONObject("title").getString("text"));
            String yyjs = "";
            try {
                // The saved URL is read from the DTO's skilldatas, not from params. A missing key
                // is ignored and leaves "".
                JSONObject skilldatas = dto.getSkilldatas();
                if (skilldatas != null) {
                    yyjs = skilldatas.getString("yyjs");
                }
            } catch (Exception e) {
            }

            View included = View.inflate(getActivity(), R.layout.view_publish_info_yyjs_layout, ll_mainScroll);
            TextView titleTv = (TextView) included.findViewById(R.id.view_publish_info_yyjs_title_tv);
            // These fields are shared with refreshRecordState and with later upload events, which
            // use the views from the most recent yyjs section.
            startRecordLl = (LinearLayout) included.findViewById(R.id.view_publish_info_yyjs_start_record_ll);
            againRecordRl = (RelativeLayout) included.findViewById(R.id.view_publish_info_yyjs_again_record_rl);
            yyjsRl = (RelativeLayout) included.findViewById(R.id.view_publish_info_yyjs_rl);
            hornIv = (ImageView) included.findViewById(R.id.view_publish_info_yyjs_horn_iv);
            yyjsTimeTv = (TextView) included.findViewById(R.id.view_publish_info_yyjs_time_tv);
            againRecordLl = (LinearLayout) included.findViewById(R.id.view_publish_info_yyjs_again_record_ll);

            titleTv.setText(title);
            // An empty URL shows the record button, and a non-empty one shows playback.
            refreshRecordState(yyjs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新录音状态
     *
     * @param path
     */
    private void refreshRecordState(final String path) {
        // With no recording, only the start button shows. With one, playback and the re-record
        // button show. Both buttons request RECORD_AUDIO with code 10005, which the
        // @PermissionRequest method handles.
        if (TextUtils.isEmpty(path)) {
            startRecordLl.setVisibility(View.VISIBLE);
            againRecordRl.setVisibility(View.GONE);
            startRecordLl.setOnClickListener(v -> requestPermissionsWithRationale(10005, new String[]{"android.permission.RECORD_AUDIO"}));
        } else {
            startRecordLl.setVisibility(View.GONE);
            againRecordRl.setVisibility(View.VISIBLE);
            bindPlayer(yyjsRl, hornIv, yyjsTimeTv, path);
            againRecordLl.setOnClickListener(v -> requestPermissionsWithRationale(10005, new String[]{"android.permission.RECORD_AUDIO"}));
        }
    }

    /**
     * 绑定播放器
     *
     * @param path
     */
    private void bindPlayer(RelativeLayout layout, ImageView iconIv, TextView durationTv, final String path) {
        // A new helper is made on each refresh. playAsync hands back the media player, and the
        // duration comes from it.
        audioPlayer = new AudioHelper();
        audioPlayer.playAsync(path, mediaPlayer -> {
            // Integer division drops the fraction: 4700 ms shows "4s".
            int ceil = mediaPlayer.getDuration() / 1000;
            String time = ceil + "s";
            if (durationTv != null) {
                durationTv.setText(time);
            }

            // The tap handler is only attached once the media player is ready. It toggles on
            // isPlaying: starting sets the animation and plays, and the completion callback stops
            // the animation only if playback is still marked as running.
            layout.setOnClickListener(v -> {
                if (!isPlaying) {
                    startAnimation(iconIv);
                    audioPlayer.play(path, mediaPlayer1 -> {
                        if (isPlaying) {
                            stopAnimation(iconIv);
                        }
                    });
                } else {
                    stopAnimation(iconIv);
                    audioPlayer.stopPlaying();
                }
            });
        });
    }

    /**
     * 开始动画
     *
     * @param iconIv
     */
    public void startAnimation(ImageView iconIv) {
        // isPlaying becomes true only when the background really is an AnimationDrawable, so the
        // next tap then stops playback.
        iconIv.setBackgroundResource(R.drawable.chat_audio_while_animation_list);
        Drawable background = iconIv.getBackground();
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).start();
            isPlaying = true;
        }
    }

    /**
     * 停止动画
     *
     * @param iconIv
     */
    public void stopAnimation(ImageView iconIv) {
        Drawable background = iconIv.getBackground();
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).stop();
            iconIv.setBackgroundResource(R.drawable.chat_audio_bg3);
        }
        // Cleared whatever the background is, so the next tap always starts playback again.
        isPlaying = false;
    }

    /**
     * 接送派单
     *
     * @param object
     */
    private void addJspd(final JSONObject object) {
        try {
            // A saved value wins. Otherwise "2" is stored, which shows the switch checked.
            String jspd = params.get("jspd");

            String title = BeanConvertUtil.nullToEmpty(object.getJSONObject("title").getString("text"));
            String tag = BeanConvertUtil.nullToEmpty(object.getJSONObject("tag").getString("text"));

            View included = View.inflate(getActivity(), R.layout.view_publish_info_jspd_layout, ll_mainScroll);
            TextView titleTv = (TextView) included.findViewById(R.id.view_publish_info_jspd_title_tv);
            TextView tagTv = (TextView) included.findViewById(R.id.view_publish_info_jspd_tip_tv);
            SwitchButton switchButton = (SwitchButton) included.findViewById(R.id.view_publish_info_jspd_sb);

            titleTv.setText(title);
            tagTv.setText(tag);

            if (TextUtils.isEmpty(jspd)) {
                // The switch maps checked to "2" and unchecked to "1", and params always holds one
                // of the two after this method.
                jspd = "2";
            }
            params.put("jspd", jspd);
            switchButton.setChecked(jspd.equals("2"));
            switchButton.setmOnCheckedChangeListener(isChecked -> {
                params.put("jspd", isChecked ? "2" : "1");
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 单选
     *
     * @param object
     */
    private void addSingleSelect(final JSONObject object) {
        try {
            // A saved value is matched against the option titles, not their values, and the
            // matching option's value is then what gets stored.
            String name = object.getString("name");
            String origin = params.get(name);
            boolean hasOrigin = !TextUtils.isEmpty(origin);

            String title = object.getJSONObject("title").getString("text");
            JSONArray values = object.getJSONArray("values");
            if (values == null) {
                return;
            }

            final List<CheckBoxBean> checks = new ArrayList<>();
            // Starts at 0, so with no saved match and no checked flag the first option is
            // selected.
            int[] selected = {0};
            for (int i = 0; i < values.length(); i++) {
                JSONObject value = values.getJSONObject(i);
                String valueTitle = BeanConvertUtil.nullToEmpty(value.getJSONObject("title").getString("text"));
                String valueValue = BeanConvertUtil.nullToEmpty(value.getString("value"));

                // A missing checked flag throws into the empty catch and counts as unchecked.
                if (hasOrigin) {
                    if (origin.equals(valueTitle)) {
                        selected[0] = i;
                    }
                } else {
                    try {
                        boolean checked = value.getBoolean("checked");
                        if (checked) {
                            selected[0] = i;
                        }
                    } catch (Exception e) {
                    }
                }

                checks.add(new CheckBoxBean(valueTitle, valueValue));
            }

            // The starting choice is stored at once, so a required single-select passes unless the
            // chosen option's value is "".
            params.put(name, checks.get(selected[0]).getValue());

            View included = View.inflate(getActivity(), R.layout.view_select_layout, ll_mainScroll);
            TextView titleTv = (TextView) included.findViewById(R.id.view_header_title_tv);
            // Fresh ids on the header and the flow group make the next select section's root
            // lookups find its own copies of this shared layout.
            titleTv.setId(new Random().nextInt());
            FlowViewGroup fvg = (FlowViewGroup) included.findViewById(R.id.view_select_fvg);
            fvg.setId(new Random().nextInt());

            titleTv.setText(title);
            SingleAdapter<CheckBoxBean> adapter = new SingleAdapter<CheckBoxBean>(getActivity(),
                    checks, R.layout.item_view_select_fvg_three_item_layout) {
                @Override
                public void onBindViewHolder(ViewGroup parent, ViewHolder holder, CheckBoxBean s, int position) {
                    bindItem(parent, holder, s, position);
                }

                public void bindItem(ViewGroup parent, ViewHolder holder, CheckBoxBean entity, int position) {
                    // Three items per row: every third item hides its right-hand spacer.
                    holder.setVisible(R.id.item_view_select_fvg_margin_v, (position + 1) % 3 != 0);
                    holder.setText(R.id.item_view_select_fvg_name_tv, entity.getText());
                    holder.setTextColor(R.id.item_view_select_fvg_name_tv, ContextCompat.getColor(getActivity(),
                            selected[0] == position ? R.color.main_green : R.color.text_black));
                    holder.setBackgroundRes(R.id.item_view_select_fvg_name_tv, selected[0] == position ? R.drawable.shape_circle_solid_green : R.drawable.shape_circle_solid_black);
                    // A tap moves the single selection, redraws every item from the new index and
                    // stores that option's value.
                    holder.setOnClickListener(R.id.item_view_select_fvg_name_tv, view -> {
                        selected[0] = position;
                        notifyDatasetChanged();
                        params.put(name, entity.getValue());
                    });
                }
            };

            new com.mcxtzhang.commonadapter.viewgroup.VGUtil(fvg, adapter).bind();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 多选
     *
     * @param object
     */
    private void addMultiSelect(final JSONObject object) {
        try {
            String name = object.getString("name");
            String origin = params.get(name);
            boolean hasOrigin = !TextUtils.isEmpty(origin);
            String title = object.getJSONObject("title").getString("text");
            JSONArray values = object.getJSONArray("values");
            if (values == null) {
                return;
            }

            final List<CheckBoxBean> checks = new ArrayList<>();
            for (int i = 0; i < values.length(); i++) {
                JSONObject value = values.getJSONObject(i);
                String valueTitle = BeanConvertUtil.nullToEmpty(value.getJSONObject("title").getString("text"));
                String valueValue = BeanConvertUtil.nullToEmpty(value.getString("value"));

                CheckBoxBean boxBean = new CheckBoxBean(valueTitle, valueValue);
                checks.add(boxBean);

                // Unlike the single select, saved values are matched against option values from a
                // comma list. Example: saved "a,c" checks the options whose values are "a" and
                // "c".
                if (hasOrigin) {
                    List<String> ids = ListUtil.splitToList(origin, ",");
                    for (String id : ids) {
                        if (id.equals(valueValue)) {
                            boxBean.setCheck(true);
                        }
                    }
                }
            }
            // With nothing saved, "" is stored, so a required multi-select fails the check until
            // at least one option is ticked.
            if (!hasOrigin) {
                params.put(name, "");
            }

            View included = View.inflate(getActivity(), R.layout.view_select_layout, ll_mainScroll);
            TextView titleTv = (TextView) included.findViewById(R.id.view_header_title_tv);
            titleTv.setId(new Random().nextInt());
            FlowViewGroup fvg = (FlowViewGroup) included.findViewById(R.id.view_select_fvg);
            fvg.setId(new Random().nextInt());

            titleTv.setText(title);
            SingleAdapter<CheckBoxBean> adapter = new SingleAdapter<CheckBoxBean>(getActivity(),
                    checks, R.layout.item_view_select_fvg_three_item_layout) {
                @Override
                public void onBindViewHolder(ViewGroup parent, ViewHolder holder, CheckBoxBean s, int position) {
                    bindItem(parent, holder, s, position);
                }

                public void bindItem(ViewGroup parent, ViewHolder holder, CheckBoxBean entity, int position) {
                    holder.setVisible(R.id.item_view_select_fvg_margin_v, (position + 1) % 3 != 0);
                    holder.setText(R.id.item_view_select_fvg_name_tv, entity.getText());
                    holder.setTextColor(R.id.item_view_select_fvg_name_tv, ContextCompat.getColor(getActivity(), entity.isCheck() ? R.color.main_green : R.color.text_black));
                    holder.setBackgroundRes(R.id.item_view_select_fvg_name_tv, entity.isCheck() ? R.drawable.shape_circle_solid_green : R.drawable.shape_circle_solid_black);
                    // A tap flips one option, then joins all checked values in list order.
                    // Example: ticking the third option and then the first stores "first,third".
                    holder.setOnClickListener(R.id.item_view_select_fvg_name_tv, view -> {
                        entity.setCheck(!entity.isCheck());
                        notifyDatasetChanged();
                        List<String> checkIds = new ArrayList<>();
                        for (CheckBoxBean boxBean : checks) {
                            if (boxBean.isCheck()) {
                                checkIds.add(boxBean.getValue());
                            }
                        }
                        params.put(name, ListUtil.joinList(checkIds, ","));
                    });

                }
            };

            new com.mcxtzhang.commonadapter.viewgroup.VGUtil(fvg, adapter).bind();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定底部按钮操作
     */
    private void bindBottomButtons() {
        // Any mode other than skill or need gets the invite wording on both the label and the
        // button.
        tv_protocolText.setText(publishType.equals("skill") ? "发布技能成功即同意"
                : publishType.equals("need") ? "发布需求成功即同意"
                : "约TA成功即同意");
        tv_saveNeed.setText(publishType.equals("skill") ? "发布技能"
                : publishType.equals("need") ? "发布需求"
                : "约TA");

        // Checks login first, then the required fields, then calls the mode's own submit. Need and
        // skill also send the current title, and skill sends skillDataLoaded.
        tv_saveNeed.setOnClickListener(v -> {
            //判断是否登录
            if (!MainApp.getInstance().checkUserLogin(getActivity())) {
                return;
            }
            if (allRequiredFilled()) {
                switch (publishType) {
                    case "need":
                        model.publishNeedWithLocation(getActivity(), params, title);
                        break;
                    case "invite":
                        model.saveNeed(getActivity(), params);
                        break;
                    case "skill":
                        model.saveSkill(getActivity(), params, skillDataLoaded, title);
                        break;
                }
            } else {
                ToastUtils.getInstance().showToast("请检查并填选您的信息~");
            }
        });
        // Opens the agreement page with fixed pid "1".
        tv_protocol.setOnClickListener(v -> {
            SuperWebViewActivity.openPageWithParams(getActivity(), "widget/html/helpview.html", new HashMap<String, String>() {
                {
                    put("pid", "1");
                }
            });
        });
    }

    /**
     * 是否都填完整了，防止没有填完整提交
     *
     * @return
     */
    private boolean allRequiredFilled() {
        // Returns true when requiredKeys is empty. Otherwise it fails on the first key whose value
        // is null or "".
        for (String key : requiredKeys) {
            String value = params.get(key);
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // When the radar screen reports everyone ready, the need detail page opens with the
            // returned needId and this screen closes.
            if (requestCode == ScanRadarActivity.PUBLISH_NEED_REQUEST_CODE && resultCode == ScanRadarActivity.RESULT_USER_ALL_READY) {
                SuperWebViewActivity.openPageWithParams(this, "widget/html/requireDtl.html", new HashMap<String, String>() {
                    {
                        put("needid", data.getStringExtra("needId"));
                    }
                });
                finish();
            } else if (requestCode == 1002 && resultCode == 2002) {
                salesDiscount = data.getIntExtra("cyj", 0);
                params.put("sales", String.valueOf(data.getIntExtra("id", 0)));
                couponTv.setText(data.getStringExtra("salesname"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //============================================申请权限================================================

    /**
     * 麦克风权限申请
     */
    @PermissionRequest(requestCode = 10005)
    public void onMicrophonePermissionGranted() {
        // The dialog gets the presenter, and a finished upload comes back as an UPLOADING_MP3
        // event handled by onUploadMp3.
        recordDialog = new RecordAudioDialog(getActivity(), model);
        recordDialog.show();
    }

    /**
     * 以人为发布入口
     *
     * @param context
     * @param ids
     * @param pid
     */
    public static void startWithUsers(Context context, String type, String ids, String pid) {
        // Sets all three extras, but readIntent reads USER_IDS only when the type is "invite".
        Intent intent = new Intent(context, PublishInfoActivity.class);
        intent.putExtra("PUBLISH_TYPE", type);
        intent.putExtra("USER_IDS", ids);
        intent.putExtra("CATEGORY_ID", pid);
        context.startActivity(intent);
    }

    /**
     * No user ids are sent, so opening invite this way leaves userIds and skilluserids as "".
     */
    public static void startWithCategory(Context context, String type, String pid) {
        Intent intent = new Intent(context, PublishInfoActivity.class);
        intent.putExtra("PUBLISH_TYPE", type);
        intent.putExtra("CATEGORY_ID", pid);
        context.startActivity(intent);
    }
}
