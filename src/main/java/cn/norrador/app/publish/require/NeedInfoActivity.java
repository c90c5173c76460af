/*
 * Builds a publish-need form at runtime from a JSON description and submits the collected answers
 * through NeedInfoPresenter. The category id from the intent goes to the presenter's loadNeedInfo,
 * and the reply in onNeedInfo sets the layout. renderNeedInfo then walks grouped attributes,
 * turning each "type" into a text area, option grid, numeric price input, date or list picker,
 * switch, gift and invite picker, or voice recorder. Every widget writes into the shared answerMap
 * keyed by attribute name, while option views carry string tags that onClick parses to reach the
 * radio, checkbox and checkboxtext handlers. Attributes marked "must" go into requiredFields, and
 * validateForm checks them in order before publish, which also runs when a TOP_SUCCESS event
 * arrives.
 */
package cn.norrador.app.publish.require;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.norrador.app.AppConfig;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.publish.baseload.BaseLoadActivity;
import cn.norrador.app.publish.dialog.DateUtil;
import cn.norrador.app.publish.dialog.RecordDialog;
import cn.norrador.app.publish.require.presenter.NeedInfoPresenter;
import cn.norrador.app.publish.model.bean.GiftPickBean;
import cn.norrador.app.publish.model.bean.InviteNumBean;
import cn.norrador.app.publish.view.EarnestMoneyLayout;
import cn.norrador.app.radar.ScanRadarActivity;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.util.CoordTransform;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.AudioHelper;
import cn.norrador.app.util.DisplayUtil;
import cn.norrador.app.util.ImageLoader;
import cn.norrador.app.util.LogUtil;
import cn.norrador.app.util.LocationEvent;
import cn.norrador.app.util.DatePickerHelper;
import cn.norrador.app.util.ToastUtils;
import cn.norrador.app.view.ZhuxingView;
import cn.norrador.app.xintian.R;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder;
import com.mcxtzhang.commonadapter.viewgroup.widget.FlowViewGroup;
import com.netease.nim.uikit.event.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeedInfoActivity extends BaseLoadActivity implements
        DialogInterface.OnDismissListener,
        View.OnClickListener, NeedInfoPresenter.NeedInfoView {
    private static final String TAG = NeedInfoActivity.class.getSimpleName();
    // id of the "click to record" view
    private static final int VOICE_RECORD_VIEW_ID = 1626276896;
    /**
     * Pixel value DisplayUtil.dp2px returns for 10; every margin, padding and option width below
     * is a multiple or fraction of it, so changing it rescales the whole form.
     */
    private int dp;
    /**
     * Screen width in pixels, read once in initData; option widths, the submit button width (80%),
     * the voice item width and the text area height are all derived from it.
     */
    private int screenWidth;
    /**
     * Option arrays looked up by the click handlers: radio and checkbox fields under their name,
     * checkboxtext fields under name + "tv" for their label views and name + "ll" for their input
     * rows.
     */
    private HashMap<String, View[]> viewArrays;
    /**
     * Inflated without a parent in initStatusView; bindExtend fills its emoji, labels and
     * progress.
     */
    private View selectedStatusView;
    private TextView lastSelectedTv;
    /**
     * Row holding the record button; only the most recently built voice field is kept, and
     * onDismiss expects the button at child index 1, right after the title label.
     */
    private LinearLayout voiceLayout;
    /**
     * Created on the first recording and reused for every later one.
     */
    private RecordDialog recordDialog;
    /**
     * Answers sent on publish, keyed by field name, and by input name for checkboxtext prices;
     * being a LinkedHashMap, it keeps the order in which keys were first written.
     */
    private HashMap<String, String> answerMap;
    /**
     * Requested together with request code 0; onRequestPermissionsResult decides on the first
     * result only.
     */
    private String[] permissions;
    /**
     * Shared with RecordDialog; after a recording, getRecordFilePath supplies the path that
     * onDismiss stores as the answer and that playVoice plays.
     */
    private AudioHelper voiceRecorder;
    /**
     * Attribute objects whose "must" is 1, keyed by name in render order; validateForm reads their
     * type, title and values from here.
     */
    private HashMap<String, JSONObject> requiredFields;
    /**
     * Bound only when onNeedInfo calls ButterKnife.bind after setting the content layout, so these
     * are null until the form data has arrived.
     */
    @BindView(R.id.tv_header_publish_title)
    TextView mTvNeedTitle;

    @BindView(R.id.iv_skill_layout_back)
    ImageView mIvNeedBack;

    @BindView(R.id.ll_need_details)
    LinearLayout mLlNeedDetails;

    /**
     * Children of selectedStatusView, found in initStatusView and filled by bindExtend.
     */
    ImageView ivEmoji;
    ZhuxingView progressView;
    TextView tvInvitation;
    TextView tvAttractSkill;
    LinearLayout llSelectorGroup;
    /**
     * Set only for the radio field named cyj; submit merges its getDataMap into answerMap, so it
     * stays null when the form has no such field.
     */
    private EarnestMoneyLayout earnestMoneyLayout;
    private String categoryId;
    private JSONArray cyjValues;
    private com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter<InviteNumBean> inviteAdapter;
    private com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter<GiftPickBean> giftAdapter;
    private TextView inviteCountTv;
    /**
     * Number of lit invite icons: slots at positions below it show the yes icon. Starts at 1, so
     * the first slot is lit before any gift is clicked.
     */
    private int selectedInviteNum = 1;
    /**
     * Default 12, replaced by inviteicolength; it sets how many invite slots are built and caps
     * the count label in updateInviteNum.
     */
    private int inviteMax = 12;
    /**
     * Starts at 0, so the first gift is drawn selected and the default gift answer is "1".
     */
    private int selectedGiftIndex = 0;
    /**
     * Agreement toggle from the submit row; it starts selected, and onClick refuses to submit
     * while it is unselected.
     */
    private ImageView ivAgree;
    private int layoutColumns = 2;

    /**************
     * 多选选项存储（自动配选中项）
     **************/
    private HashMap<String, ArrayList<View>> checkedViewsByKey = new HashMap<>();

    /**
     * Delegates to newPresenter, which also stores the instance in presenter, so the
     * NeedInfoPresenter casts in onCreate and reload hold.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Only requests the form description here; the layout and every field view are built later in
     * onNeedInfo, so views, maps and adapters are null until then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryId = getIntent().getStringExtra("categoryid");
        ((NeedInfoPresenter) presenter).loadNeedInfo(categoryId, this);
    }

    /**
     * Repeats the same load as onCreate, rereading the category id from the intent.
     */
    @Override
    protected void reload() {
        categoryId = getIntent().getStringExtra("categoryid");
        ((NeedInfoPresenter) presenter).loadNeedInfo(categoryId, this);
    }

    /**
     * Must run before renderNeedInfo: the field builders read dp and screenWidth and write into
     * the maps created here. answerMap and requiredFields are LinkedHashMaps, so answers and
     * required-field checks follow render order.
     */
    private void initData() {
        dp = DisplayUtil.dp2px(this, 10);
        screenWidth = DisplayUtil.getScreenWidth(this);

        viewArrays = new HashMap<>();
        answerMap = new LinkedHashMap<>();
        requiredFields = new LinkedHashMap<>();
        voiceRecorder = new AudioHelper();

        // 权限列表
        permissions = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /**
     * 初始化标题及状态View
     */
    private void initStatusView() {
        // Sets the header title and inflates the status block without attaching it; the emoji,
        // progress view, two labels and selector group are looked up here so that bindExtend can
        // fill them.
        mTvNeedTitle.setText("发布需求");
        selectedStatusView = View.inflate(this, R.layout.include_cyj_selected_status, null);
        ivEmoji = (ImageView) selectedStatusView.findViewById(R.id.iv_yue_ta_cyj_biaoqing);
        progressView = (ZhuxingView) selectedStatusView.findViewById(R.id.pb_yue_ta_cyj_selector);
        tvInvitation = (TextView) selectedStatusView.findViewById(R.id.tv_yue_ta_on_invitation);
        tvAttractSkill = (TextView) selectedStatusView.findViewById(R.id.tv_yue_ta_attract_Skill_party);
        llSelectorGroup = (LinearLayout) selectedStatusView.findViewById(R.id.ll_cyj_selector_view_group);
        // Whenever the progress view reports a left margin, the emoji is moved to that margin. If
        // the emoji has no layout params yet, square RelativeLayout params of the x40 dimension
        // are created first.
        progressView.setChangeListener(leftMargin -> {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivEmoji.getLayoutParams();
            if (layoutParams == null) {
                int size = getResources().getDimensionPixelOffset(R.dimen.x40);
                layoutParams = new RelativeLayout.LayoutParams(size, size);
            }
            layoutParams.leftMargin = leftMargin;
            ivEmoji.setLayoutParams(layoutParams);

        });
    }

    /**
     * Assigns the inherited presenter field as well as returning it, so later code can reach it
     * through that field.
     */
    public NeedInfoPresenter newPresenter() {
        presenter = new NeedInfoPresenter(this);
        return (NeedInfoPresenter) presenter;
    }

    /**
     * Order matters: setContentLayout must come before ButterKnife.bind so the bound views exist,
     * and initData must come before renderNeedInfo so the maps and sizes are ready. A
     * JSONException from rendering propagates to the caller and leaves the form partly built.
     */
    @Override
    public void onNeedInfo(JSONObject data) throws JSONException {
        LogUtil.log(TAG, "onNeedInfo: " + data.toString());
        setContentLayout(R.layout.activity_need_info);
        ButterKnife.bind(this);
        initData();
        initStatusView();
        renderNeedInfo(data);
    }

    @OnClick(R.id.iv_skill_layout_back)
    public void onBack() {
        finish();

    }

    @OnClick(R.id.iv_skill_layout_back)
    public void onClose() {
        finish();

    }

    /**
     * Expects "title" and "needattr", an array of groups, each an array of attribute objects with
     * at least "name" and "must". A missing key makes the org.json getter throw and stops
     * rendering. Rows are appended to mLlNeedDetails in JSON order, a margin view follows each
     * group, and the submit row goes last.
     */
    private void renderNeedInfo(JSONObject dataObj) throws JSONException {
        String title = dataObj.getString("title");

        TextView tvTitle = new TextView(this);
        tvTitle.setText(title);

        LinearLayout needTypeLayout = createRowLayout();
        needTypeLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView tvNeedType = new TextView(this);
        tvNeedType.setText("需求品类");
        LinearLayout.LayoutParams tvNeedTypeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Raw pixels here, unlike the dp-based spacing elsewhere.
        tvNeedTypeParams.rightMargin = 10;
        tvNeedType.setLayoutParams(tvNeedTypeParams);
        needTypeLayout.addView(tvNeedType);
        needTypeLayout.addView(tvTitle);
        ((NeedInfoPresenter) presenter).setNeedTitle(title);
        mLlNeedDetails.addView(needTypeLayout);
        JSONArray jsonArray = dataObj.getJSONArray("needattr");
        int size = jsonArray.length();

        for (int i = 0; i < size; i++) {
            JSONArray jsonArrayItem = jsonArray.getJSONArray(i);
            for (int j = 0; j < jsonArrayItem.length(); j++) {
                JSONObject needAttrObj = jsonArrayItem.getJSONObject(j);
                // giftid gets its own inflated block instead of a titled row; every other name
                // gets a row with its title label plus the widget that addFieldView picks by
                // "type".
                switch (needAttrObj.getString("name")) {
                    case "giftid": {
                        //如果是赠送礼物的,则增加需求人数，以及动态的选择
                        addGiftIdField(needAttrObj, "giftid");
                        break;
                    }
                    default: {

                        LinearLayout layout = createRowLayout();
                        TextView tv = createTextView(needAttrObj.getJSONObject("title"));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(params);
                        layout.addView(tv);

                        addFieldView(layout, needAttrObj);

                        mLlNeedDetails.addView(layout);

                        break;
                    }
                }
                // Checked after the widget is built, so a required field is registered even when
                // its builder added nothing; validateForm then reports it as missing until some
                // answer exists under its name.
                if (needAttrObj.getInt("must") == 1) {
                    requiredFields.put(needAttrObj.getString("name"), needAttrObj);
                }
            }
            addMarginView();
        }
        // The submit button, protocol link and agreement toggle all route to onClick by their ids.
        // The button is sized to 80% of the screen width, and the toggle starts selected so
        // submitting works without touching it.
        View view = View.inflate(this, R.layout.layout_submit_, null);
        TextView submitTextView = (TextView) view.findViewById(R.id.tv_publish_submit);
        submitTextView.setText(getResources().getText(R.string.string_main_publish_need));
        submitTextView.setOnClickListener(this);
        submitTextView.setWidth((int) (screenWidth * 0.8));
        ivAgree = (ImageView) view.findViewById(R.id.iv_include_sibmit_agree);
        view.findViewById(R.id.tv_include_submit_mingding_user_protocol).setOnClickListener(this);
        ivAgree.setSelected(true);
        ivAgree.setOnClickListener(this);
        LinearLayout layout = createRowLayout();
        layout.addView(view);
        mLlNeedDetails.addView(layout);
    }

    /**
     * Inflating with mLlNeedDetails as the root attaches the margin view directly, so no addView
     * call is needed.
     */
    private void addMarginView() {
        View.inflate(getActivity(), R.layout.view_margin30_layout, mLlNeedDetails);
    }

    /**
     * For videofile and unknown types the row keeps only its title label, and no answer is written
     * for the field.
     */
    private void addFieldView(LinearLayout layout, JSONObject data) throws
            JSONException {
        switch (data.getString("type")) {
            case "textarea":
                addTextAreaField(data, layout);
                break;
            case "radio":
                addRadioField(data, layout);
                break;
            case "checkboxtext":
                addCheckboxTextField(data, layout);
                break;

            case "checkbox":
                addCheckboxField(data, layout);
                break;

            case "datetimedropdown":
                addDateTimeField(data, layout);
                break;

            case "map3file":
                addVoiceField(data, layout);
                break;
            case "videofile":
                break;
            case "swatch":
                addSwitchField(data, layout);
                break;
            case "roll":
                addPickerField(data, layout);
                break;
            default:
                break;
        }
    }

    /**
     * Preselects the last entry of "values": its "value" becomes the default answer and its title
     * the label. Example: values 1, 2 and 3 store "3" at once, and picking the first row later
     * stores "1". With an empty values array nothing is added and no answer is stored.
     */
    private void addPickerField(JSONObject data, LinearLayout layout) throws JSONException {
        JSONArray valueArr = data.getJSONArray("values");
        String pickerTitle = data.getJSONObject("title").getString("text");
        List<String> items = new ArrayList<>();
        JSONObject item = null;
        for (int i = 0; i < valueArr.length(); i++) {
            item = (JSONObject) valueArr.get(i);
            String text = item.getJSONObject("title").getString("text");//获取 values 下的 title 下的 text值
            items.add(text);
        }
        // item is still null only when "values" was empty.
        if (item == null) return;
        answerMap.put(data.getString("name"), item.getInt("value") + "");//赋值默认选中的
        TextView valueTv = createTextView(item.getJSONObject("title"));
        valueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is built on every tap and is opened at the last entry, not at the
                // current choice.
                OptionsPickerView pickerView = new OptionsPickerView.Builder(NeedInfoActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        try {
                            valueTv.setText(items.get(options1));
                            // options1 indexes both items and valueArr; they line up because items
                            // was filled from valueArr in the same order.
                            JSONObject valueTmp = (JSONObject) valueArr.get(options1);
                            answerMap.put(data.getString("name"), valueTmp.getInt("value") + "");//赋值选择的
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                        .setTitleText(pickerTitle)//选择器标题
                        .setSubmitColor(Color.BLACK)
                        .setTitleSize(16)
                        .setTitleColor(Color.BLACK)
                        .setCancelColor(Color.BLACK)
                        .setSubCalSize(14)
                        .setTextColorOut(Color.rgb(42, 42, 42))
                        .setTextColorCenter(Color.rgb(168, 168, 168))
                        .setContentTextSize(20)

                        .setSelectOptions(items.size() - 1)
                        .build();
                pickerView.setPicker(items, null, null);
                pickerView.show();
            }
        });
        layout.addView(valueTv);
    }

    /**
     * 添加赠送礼物的控件
     *
     * @param tag 存储所选礼物的键
     */
    private void addGiftIdField(JSONObject needAttrObj, String tag) {
        // Any exception from either builder is printed and swallowed. The block is added only
        // after both succeed, so a failure leaves no gift block; if it happens before
        // addGiftPicker stores its default, a required giftid is later reported as missing.
        try {
            //布局
            View view = View.inflate(getActivity(), R.layout.view_dynamic_giftid_layout, null);
            //初始化邀请人数
            inviteCountTv = (TextView) view.findViewById(R.id.view_dynamic_giftid_layout_invite_tv);
            //邀请人数选择
            LinearLayout inviteAndGiftPickLayout = (LinearLayout) view.findViewById(R.id.view_dynamic_giftid_layout_invite_num_ll);
            //礼物选择器
            FlowViewGroup fvgGiftPickLayout = (FlowViewGroup) view.findViewById(R.id.view_dynamic_giftid_layout_gift_pick_fvg);
            // The invite row is built first so inviteAdapter and inviteCountTv exist before any
            // gift click calls updateInviteNum.
            addInviteNumView(inviteAndGiftPickLayout, needAttrObj);
            addGiftPicker(fvgGiftPickLayout, needAttrObj, tag);
            mLlNeedDetails.addView(view);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化选择人数
     */
    private void addInviteNumView(LinearLayout inviteAndGiftPickLayout, JSONObject needAttrObj) throws Exception {
        // Builds inviteicolength copies of one icon pair; the adapter chooses the yes or no URL
        // per position against selectedInviteNum, so the same bean serves every slot.
        String invitenoico = needAttrObj.getString("invitenoico");
        String inviteyesico = needAttrObj.getString("inviteyesico");
        inviteMax = needAttrObj.getInt("inviteicolength");
        final InviteNumBean inviteIcon = new InviteNumBean(inviteyesico, invitenoico);
        List<InviteNumBean> lstInviteIcon = new ArrayList<>();
        for (int i = 0; i < inviteMax; i++) {
            lstInviteIcon.add(inviteIcon);
        }
        inviteAdapter = new com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter<InviteNumBean>(getActivity(), lstInviteIcon,
                R.layout.item_view_dynamic_giftid_layout_invite_num_layout) {
            @Override
            public void onBindViewHolder(ViewGroup viewGroup, ViewHolder circleViewHolder, InviteNumBean inviteIcon, int i) {
                bindView(viewGroup, circleViewHolder, inviteIcon, i);
            }

            public void bindView(ViewGroup parent, ViewHolder viewHolder, InviteNumBean item, final int position) {
                // Example: with selectedInviteNum 3, positions 0 to 2 show inviteyesico and all
                // later positions invitenoico.
                String imgUrl = position < selectedInviteNum ? inviteyesico : invitenoico;
                // Glide is called only when ActivityStack.isActive returns true for this class;
                // otherwise the slot keeps the image it had.
                if (ActivityStack.isActive(NeedInfoActivity.class)) {
                    Glide.with(NeedInfoActivity.this.getActivity()).load(imgUrl)
                            .into((ImageView) viewHolder.getView(R.id.item_view_dynamic_giftid_layout_invite_num_layout_icon_iv));
                }

            }
        };
        com.mcxtzhang.commonadapter.viewgroup.VGUtil adapter = new com.mcxtzhang.commonadapter.viewgroup.VGUtil(inviteAndGiftPickLayout, inviteAdapter);
        adapter.bind();
    }

    /**
     * Rebinds every invite slot so the lit count follows inviteCount, while the label is capped at
     * inviteMax. Example: inviteMax 12 and inviteCount 15 show "12" with all twelve slots lit,
     * since every position is below 15.
     */
    private void updateInviteNum(int inviteCount) {
        selectedInviteNum = inviteCount;
        inviteAdapter.notifyDatasetChanged();
        inviteCountTv.setText(inviteCount <= inviteMax ? inviteCount + "" : inviteMax + "");
    }

    /**
     * Each entry of "values" needs an integer "value" and an "extend" with pictureno, pictureyes
     * and progress; otherwise a JSON getter throws and addGiftIdField swallows the exception.
     */
    private void addGiftPicker(FlowViewGroup fvgGiftPickLayout, JSONObject needAttrObj, String tag) throws Exception {
        JSONArray jsonArray = needAttrObj.getJSONArray("values");
        List<GiftPickBean> lstGiftItem = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            String pictureno = jsonArray.getJSONObject(i).getJSONObject("extend").getString("pictureno");//没选中
            String pictureyes = jsonArray.getJSONObject(i).getJSONObject("extend").getString("pictureyes");//选中
            int progress = jsonArray.getJSONObject(i).getJSONObject("extend").getInt("progress");
            int value = jsonArray.getJSONObject(i).getInt("value");
            GiftPickBean giftItem = new GiftPickBean(pictureno, pictureyes, progress, value);
            lstGiftItem.add(giftItem);
        }
        // The default answer is the 1-based index of the selected gift, "1" at start, not that
        // gift's "value"; a click replaces it with the clicked item's value.
        answerMap.put(tag, (selectedGiftIndex + 1) + "");
        giftAdapter = new com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter<GiftPickBean>(getActivity(), lstGiftItem,
                R.layout.item_view_dynamic_giftid_layout_gift_pick_layout) {
            @Override
            public void onBindViewHolder(ViewGroup viewGroup, ViewHolder circleViewHolder, GiftPickBean item, int i) {
                bindView(viewGroup, circleViewHolder, item, i);
            }

            public void bindView(final ViewGroup parent, ViewHolder viewHolder, GiftPickBean item, final int position) {
                ImageView ivGiftPickLayoutIcon = (ImageView) viewHolder.getView(R.id.item_view_dynamic_giftid_layout_gift_pick_layout_icon_iv);
                // The gift at selectedGiftIndex shows pictureyes, every other gift pictureno.
                String imgUrl = selectedGiftIndex == position ? item.getPictureyes() : item.getPictureno();
                if (ActivityStack.isActive(NeedInfoActivity.class)) {
                    Glide.with(NeedInfoActivity.this.getActivity()).load(imgUrl).into(ivGiftPickLayoutIcon);
                }
                // The spacer is hidden for positions 2, 5, 8 and so on, and shown for all other
                // positions.
                boolean visible = (position + 1) % 3 != 0;
                viewHolder.setVisible(R.id.item_view_dynamic_giftid_layout_gift_pick_layout_margin_v, visible);
                ivGiftPickLayoutIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The shared index is updated first so the rebind from
                        // notifyDatasetChanged draws the clicked gift as selected; the invite
                        // slots then follow the item's getInviteNum, and the item's value becomes
                        // the answer.
                        selectedGiftIndex = position;
                        giftAdapter.notifyDatasetChanged();
                        updateInviteNum(item.getInviteNum());
                        answerMap.put(tag, item.getValue() + "");
                    }
                });
            }
        };
        com.mcxtzhang.commonadapter.viewgroup.VGUtil adapter = new com.mcxtzhang.commonadapter.viewgroup.VGUtil(fvgGiftPickLayout, giftAdapter);
        adapter.bind();
    }

    /**
     * 构建日期时间选择
     */
    private void addDateTimeField(JSONObject data, LinearLayout layout) throws JSONException {
        // Stores a default answer immediately, so a required date field passes validation
        // untouched. The default is what DateUtil.addTime gives for now with addbegintimeminute in
        // Calendar.MINUTE, formatted as yyyy-MM-dd HH:mm; the picker itself is configured with the
        // comma-separated pattern below.
        final TextView dateTextView = new TextView(this);
        String defaultDate = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(DateUtil.addTime(new Date(), Calendar.MINUTE, data.getInt("addbegintimeminute")));
        dateTextView.setText(defaultDate);
        String key = data.getString("name");
        answerMap.put(key, defaultDate);//默认的日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss");
        // The picker configuration is rebuilt on each tap: its range starts at the current time
        // and ends at DateUtil.addTime of now with addendtimeday in Calendar.DATE. The string it
        // hands to the listener becomes both the label and the answer.
        dateTextView.setOnClickListener(v -> {
            try {

                JSONObject obj = new JSONObject();
                obj.put("type", "true,true,true,true,true,false");
                obj.put("label", "年,月,日,时,分,");
                obj.put("format", "yyyy-MM-dd HH:mm");
                obj.put("titleText", "预约时间");
                // date and startDate both use the current time, so the picker opens at now rather
                // than at the default shown in the label.
                obj.put("date", sdf.format(new Date()).toString());
                obj.put("startDate", sdf.format(new Date()).toString());
                Date day1 = DateUtil.addTime(new Date(), Calendar.DATE, data.getInt("addendtimeday"));
                String format2 = sdf.format(day1);
                LogUtil.log(TAG, "showDataTime1: " + day1.toString() + ", format2:" + format2);
                obj.put("endDate", format2);
                DatePickerHelper dialog = new DatePickerHelper(this, obj);
                dialog.setOnDateSelectListener(date -> {
                    dateTextView.setText(date);
                    answerMap.put(key, date);
                });
                dialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        layout.addView(dateTextView);
    }

    /**
     * 语音录制
     */
    private void addVoiceField(JSONObject data, LinearLayout row) throws JSONException {
        // The record button carries the field name as its tag and VOICE_RECORD_VIEW_ID as its id:
        // onClick matches that id to start the permission check, and onDismiss later moves the tag
        // onto the playback item, so the recording path is stored under the field name.
        row.setGravity(Gravity.CENTER);
        TextView tv = new TextView(this);
        tv.setTag(data.getString("name"));
        tv.setOnClickListener(this);
        tv.setId(VOICE_RECORD_VIEW_ID);
        tv.setGravity(Gravity.CENTER);
        tv.setText("点击录音");
        measureView(tv);
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_reord_onclic);
        drawable.setBounds(0, 0, dp * 3, dp * 3);
        tv.setCompoundDrawables(null, drawable, null, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp, dp, dp, dp);
        tv.setLayoutParams(params);
        row.addView(tv);
        // Only the latest voice row is remembered, so with several voice fields each recording
        // lands in the last one.
        voiceLayout = row;
    }

    /**
     * Builds a row of option buttons and then, per entry of "inputs", a hidden label and a hidden
     * numeric input row. tvs is sized by values but holds per-value label views, and input i is
     * paired with tvs[i + 1], so values needs at least one more entry than inputs. Options reach
     * labels and rows through inputname: an option shows every view whose tag equals its
     * inputname.
     */
    private void addCheckboxTextField(JSONObject data, LinearLayout layout) throws JSONException {
        String name = data.getString("name");
        JSONArray valueArr = data.getJSONArray("values");
        JSONArray inputArr = data.getJSONArray("inputs");
        JSONObject valueTmp;

        //checkbox
        LinearLayout checkboxRow = createRowLayout();
        checkboxRow.setPadding(0, 0, 0, dp / 2);
        checkboxRow.setOrientation(LinearLayout.HORIZONTAL);
        TextView[] tvs = new TextView[valueArr.length()];
        LinearLayout[] lls = new LinearLayout[inputArr.length()];

        for (int i = 0; i < valueArr.length(); i++) {
            valueTmp = valueArr.getJSONObject(i);
            TextView tv = createOptionView(valueTmp.getJSONObject("title"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(dp / 2, 0, dp / 2, 0);
            tv.setLayoutParams(params);
            tv.setBackgroundResource(R.drawable.tv_bg_publish_rect);
            String inputName = valueTmp.getString("inputname");
            // The tag joins prefix, field name, option name, input name and value with ':', so
            // none of those parts may contain ':'. Example: field fwfs, option a, input p1, value
            // 2 gives "checkboxtextfwfs:a:p1:2".
            tv.setTag("checkboxtext" + name + ":" + valueTmp.getString("name") + ":" + inputName + ":" + valueTmp.getInt("value"));
            TextView num = createTextView(valueTmp.getJSONObject("tag"));
            LinearLayout.LayoutParams paramsNum = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsNum.setMargins(0, dp / 2, 0, 0);
            num.setLayoutParams(paramsNum);
            // Tagged with the input name so onCheckboxTextClick can find it from an option's tag.
            num.setTag(inputName);
            num.setBackgroundResource(0);
            tvs[i] = num;
            checkboxRow.addView(tv);
        }

        layout.addView(checkboxRow);

        //input | tag
        for (int i = 0; i < inputArr.length(); i++) {
            LinearLayout layoutInput = createRowLayout();

            // The cast holds because createRowLayout sets LinearLayout params; the margin and
            // padding are zeroed so the input row sits flush under the options.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) layoutInput.getLayoutParams();
            param.setMargins(0, 0, 0, 0);
            layoutInput.setLayoutParams(param);
            layoutInput.setOrientation(LinearLayout.HORIZONTAL);
            layoutInput.setPadding(0, 0, 0, 0);

            JSONObject inputObject = inputArr.getJSONObject(i);
            String tag = inputObject.getString("name");

            TextView tvTip = createTextView(inputObject.getJSONObject("title"));
            LinearLayout.LayoutParams paramTip = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            paramTip.setMargins(0, 0, dp, 0);
            tvTip.setLayoutParams(paramTip);
            layoutInput.addView(tvTip);

            EditText etInput = new EditText(this);
            etInput.setTag(tag);
            etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The hint doubles as the range rule: validateNumberInput splits it on '-' to get the
            // bounds, so minlength and maxlength must not contain '-' themselves.
            etInput.setHint(inputObject.getString("minlength") + "-" + inputObject.getString("maxlength"));
            etInput.setTextSize(Float.parseFloat(inputObject.getJSONObject("title").getString("size")));
            measureView(etInput);
            LinearLayout.LayoutParams paramEt = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            paramEt.setMargins(dp / 2, 0, dp / 2, 0);
            etInput.setLayoutParams(paramEt);
            etInput.setPadding(dp, dp / 2, dp, dp / 2);
            etInput.setBackgroundResource(R.drawable.bg_et_price_minute);
            //对获取选择的金额进行范围校验
            etInput.addTextChangedListener(new InputValidateWatcher(etInput));
            layoutInput.addView(etInput);

            JSONArray tagArr = inputObject.getJSONArray("tag");
            for (int j = 0; j < tagArr.length(); j++) {
                TextView tvTag = createTextView(tagArr.getJSONObject(j));
                paramTip.setMargins(0, 0, dp, 0);
                tvTag.setLayoutParams(paramTip);
                layoutInput.addView(tvTag);
            }
            // The label shown with input i is the one built for value i + 1.
            tvs[i + 1].setVisibility(View.GONE);

            layout.addView(tvs[i + 1]);
            layoutInput.setVisibility(View.GONE);
            lls[i] = layoutInput;

            layoutInput.setTag(tag);
            layout.addView(layoutInput);
        }

        //点击时按名称查找
        viewArrays.put(name + "tv", tvs);
        viewArrays.put(name + "ll", lls);
    }

    /**
     * The answer is "2" if any entry of "values" has "checked" true, otherwise "1"; an empty
     * values array leaves "1". The fixed id routes clicks to onSwitchClick, which takes the key
     * from the tag.
     */
    private void addSwitchField(JSONObject data, LinearLayout row) throws JSONException {
        RelativeLayout rl = new RelativeLayout(this);
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.setLayoutParams(parentParams);

        TextView tvTag = createTextView(data.getJSONObject("tag"));
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvTag.setLayoutParams(tvParams);

        ImageView ivSwitch = new ImageView(this);
        ivSwitch.setId(R.id.iv_switch_selected);
        ivSwitch.setOnClickListener(this);
        ivSwitch.setImageResource(R.drawable.ic_switch_selected);
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switchParams.addRule(RelativeLayout.CENTER_VERTICAL);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        switchParams.setMargins(dp, dp / 2, dp, dp / 2);
        ivSwitch.setLayoutParams(switchParams);

        rl.addView(tvTag);
        rl.addView(ivSwitch);

        //未选中状态"1"；选中"2"
        JSONArray valsArr = data.getJSONArray("values");
        int flag = 1;
        for (int i = 0; i < valsArr.length(); i++) {
            if (valsArr.getJSONObject(i).getBoolean("checked")) {
                ivSwitch.setSelected(true);
                flag = 2;
                break;
            } else {
                flag = 1;
            }
        }

        String key = data.getString("name");
        answerMap.put(key, String.valueOf(flag));

        // onSwitchClick reads back only the text before the first '_', so a field name containing
        // '_' stores the answer under a shortened key. The flag part of the tag is never updated
        // after this.
        ivSwitch.setTag(key + "_" + flag);

        row.addView(rl);
    }

    /**
     * Option tags are "checkbox" + name + "_" + value, and the ids 1, 2, 3 and so on give
     * buildOptionGrid distinct anchors. Clicks return through onClick, which finds this array in
     * viewArrays by the name in the tag.
     */
    private void addCheckboxField(JSONObject data, LinearLayout layout) throws JSONException {
        JSONArray arr = data.getJSONArray("values");
        String name = data.getString("name");
        int l = arr.length();
        TextView[] tvs = new TextView[l];
        for (int i = 0; i < l; i++) {
            TextView tv = createOptionView(arr.getJSONObject(i).getJSONObject("title"));
            tv.setTag("checkbox" + name + "_" + arr.getJSONObject(i).getString("value"));
            tv.setId(i + 1);
            tvs[i] = tv;
        }
        viewArrays.put(name, tvs);
        layout.addView(buildOptionGrid(tvs));
    }

    /**
     * 构建文本输入
     */
    private void addTextAreaField(JSONObject data, final LinearLayout layout) throws JSONException {
        /**
         * 对输入框添加字数统计
         * 设置计数字数限制
         */
        data.getJSONObject("tag");
        // The EditText starts unfocusable, and its click listener compares the tag with the key
        // set on it here, so the first tap turns focus on. maxlength and minlength arrive as
        // strings, and a non-numeric value throws NumberFormatException. Each edit rewrites the
        // counter and the answer, which is stored even when empty; validateForm treats an empty
        // string as unanswered.
        final int maxLen = Integer.parseInt(data.getString("maxlength"));
        Integer.parseInt(data.getString("minlength"));
        RelativeLayout parentRl = new RelativeLayout(this);
        final EditText etInput = createInputEditText(data.getJSONObject("tag"));
        final String key = data.getString("name");
        etInput.setTag(key);
        // The LengthFilter stops input at maxLen, so with a maxlength of 200 the counter stops at
        // "200/200".
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
        final TextView tvCount = new TextView(this);
        tvCount.setText("0/" + maxLen);
        tvCount.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // ALIGN_BOTTOM needs the id that createInputEditText gives the box, so the counter sits at
        // the box's bottom right.
        tvParams.addRule(RelativeLayout.ALIGN_BOTTOM, etInput.getId());
        tvParams.rightMargin = dp;
        tvParams.bottomMargin = dp;
        tvCount.setLayoutParams(tvParams);
        tvCount.setBackgroundResource(R.drawable.bg_circular_input);
        etInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (key.equals(v.getTag())) {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    v.requestFocus();
                    v.requestFocusFromTouch();
                } else {
                    v.setFocusable(false);
                    v.setFocusableInTouchMode(false);
                }
            }
        });
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvCount.setText(s.toString().length() + "/" + maxLen);
                if (answerMap != null) {
                    answerMap.put((String) etInput.getTag(), s.toString());
                }
            }
        });
        parentRl.addView(etInput);
        parentRl.addView(tvCount);
        layout.addView(parentRl);
    }

    /**
     * 构建单选
     */
    private void addRadioField(JSONObject data, LinearLayout layout) throws JSONException {
        // The field named cyj goes whole to EarnestMoneyLayout, whose getDataMap is merged at
        // submit, and gets no entry in viewArrays. Other radio fields become an option grid whose
        // tags, "radio_" + name + "_" + value, onRadioClick splits on '_', so names and values
        // must be free of '_'.
        JSONArray arr = data.getJSONArray("values");
        String name = data.getString("name");
        if (name.equals("cyj")) {
            this.cyjValues = arr;
            earnestMoneyLayout = new EarnestMoneyLayout(this);
            earnestMoneyLayout.setJSONObject(data);
            layout.addView(earnestMoneyLayout);
        } else {

            if (arr != null) {
                int l = arr.length();
                TextView[] tvs = new TextView[l];
                for (int i = 0; i < l; i++) {
                    TextView tv = createOptionView(arr.getJSONObject(i).getJSONObject("title"));
                    tv.setTag("radio_" + name + "_" + arr.getJSONObject(i).getString("value"));
                    // Consecutive ids from a resource-id base give buildOptionGrid the anchors for
                    // its RIGHT_OF and BELOW rules.
                    tv.setId(R.id.tv_include_submit_user_protocol + i);
                    tvs[i] = tv;
                }
                viewArrays.put(name, tvs);
                layout.addView(buildOptionGrid(tvs));
            }
        }
    }

    /**
     * A missing extend makes the selector group INVISIBLE, which keeps its space, rather than
     * GONE. Otherwise progresspicture plus the 120x120 resize suffix from GlideConfiguration loads
     * into the emoji, and tag1, tag2 and progress fill the rest; a missing key throws
     * JSONException.
     */
    private void bindExtend(JSONObject object) throws JSONException {
        JSONObject extend = object.optJSONObject("extend");
        if (extend == null) {
            llSelectorGroup.setVisibility(View.INVISIBLE);
            return;
        }
        llSelectorGroup.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().load(this, extend.getString("progresspicture") +
                GlideConfiguration.buildResizeUrl(120, 120, true), ivEmoji, GlideConfiguration.getDefaultOptions());
        tvInvitation.setText(extend.getString("tag1"));
        tvAttractSkill.setText(extend.getString("tag2"));
        progressView.setProgress(extend.getInt("progress"));
    }

    /**
     * UNSPECIFIED in both directions lets the view report its natural size before it is laid out.
     */
    private void measureView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Text box for textarea fields, styled from the "tag" object: the hint from text, the color
     * from colour in Color.parseColor form such as "#333333", and the size from size. It starts
     * unfocusable, so the keyboard appears only after the tap handled in addTextAreaField.
     */
    @NonNull
    private EditText createInputEditText(JSONObject data) throws JSONException {
        final EditText etInput = new EditText(this);
        etInput.setId(R.id.et_input_);
        etInput.setFocusable(false);
        etInput.setHint(data.getString("text"));
        etInput.setTextColor(Color.parseColor(data.getString("colour")));
        etInput.setTextSize(Float.parseFloat(data.getString("size")));
        etInput.setBackgroundResource(R.drawable.shape_rectangle_solid_gray_bead);
        etInput.setGravity(Gravity.LEFT | Gravity.TOP);
        etInput.setPadding(dp / 2, dp / 2, dp / 2, dp / 2);
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for Enter marks the editor action as handled.
                return KeyEvent.KEYCODE_ENTER == event.getKeyCode() ? true : false;
            }
        });
        RelativeLayout.LayoutParams et1Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        et1Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        et1Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The height is 180 divided by the estimated characters per line, rounded up, plus two
        // lines. Example: screenWidth 1080, dp 30, text size 45 px and scale 1 give a usable width
        // of 990 and 990 / 45.1 ≈ 21.95 characters per line; 180 / 21.95 ≈ 8.2, ceil gives 9, plus
        // 2 is 11 lines times getLineHeight.
        double count = 180 / ((screenWidth - dp * 3) / (etInput.getTextSize() * etInput.getTextScaleX() + 0.1));
        count = Math.ceil(count) + 2;
        et1Params.height = (int) (count * etInput.getLineHeight());
        et1Params.bottomMargin = dp / 2;
        etInput.setLayoutParams(et1Params);
        return etInput;
    }

    /**
     * Every row is a white, vertical LinearLayout with LinearLayout params and a dp top margin;
     * addCheckboxTextField casts getLayoutParams back to that type.
     */
    private LinearLayout createRowLayout() {
        LinearLayout row = new LinearLayout(this);
        LinearLayout.LayoutParams fullWidthParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fullWidthParams.setMargins(0, dp, 0, 0);
        row.setLayoutParams(fullWidthParams);
        row.setPadding(dp, dp / 2, dp, dp / 2);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        return row;
    }

    /**
     * Expects "text" and "size", a float string passed to setTextSize, whose default unit is sp.
     * It registers this activity as the click listener, so every label's click goes through
     * onClick, where views without a tag stop.
     */
    private TextView createTextView(JSONObject data) throws JSONException {
        TextView tv = new TextView(this);
        tv.setText(data.getString("text"));
        tv.setMaxLines(1);
        tv.setTextSize(Float.parseFloat(data.getString("size")));
        tv.setTextColor(ContextCompat.getColor(this, R.color.text_weak_black));
        tv.setOnClickListener(this);
        return tv;
    }

    /**
     * Width is (screenWidth − 5·dp) / 3 so three options fit a row: 2·dp of row padding plus dp of
     * side margins per option. Example: 1080 px and dp 30 give 310 px, and three options with
     * margins take 3 × 340 = 1020 = 1080 − 60.
     */
    @NonNull
    private TextView createOptionView(JSONObject data) throws JSONException {
        final TextView tv = createTextView(data);
        RelativeLayout.LayoutParams selectParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        selectParams.setMargins(dp / 2, dp / 2, dp / 2, dp / 2);
        tv.setLayoutParams(selectParams);
        tv.setWidth((screenWidth - dp * 2 - dp * 3) / 3);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.tv_bg_publish);
        return tv;
    }

    /**
     * Lays options out three per row with RelativeLayout rules, which is why every option needs a
     * distinct id. Params missing from a view are replaced with the same one-third width
     * createOptionView uses.
     */
    @NonNull
    private RelativeLayout buildOptionGrid(TextView[] tvs) {
        RelativeLayout result = new RelativeLayout(this);
        result.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv;
        RelativeLayout.LayoutParams params;
        for (int i = 0; i < tvs.length; i++) {
            params = (RelativeLayout.LayoutParams) tvs[i].getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams((screenWidth - dp * 2 - dp * 3) / 3,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (i % 3 == 0) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                // Column-0 items from index 3 onward go below tvs[i − 2], the middle item of the
                // previous row; for example, index 3 sits below 1 and index 6 below 4.
                if (i >= 2) {
                    params.addRule(RelativeLayout.BELOW, tvs[i - 2].getId());
                }
            } else {
                int preId = tvs[i - 1].getId();
                params.addRule(RelativeLayout.RIGHT_OF, preId);
                params.addRule(RelativeLayout.END_OF, preId);
                // Other columns in later rows go below the item three places back: index 4 below 1
                // and index 5 below 2. Indices 1 and 2 have no BELOW rule and stay in the first
                // row.
                if (i > 3) {
                    params.addRule(RelativeLayout.BELOW, tvs[i - 3].getId());
                }
            }
            tvs[i].setLayoutParams(params);
            tv = tvs[i];
            tv.setBackgroundResource(R.drawable.tv_bg_publish);
            // Adding at index i keeps the child order equal to the order of tvs.
            result.addView(tvs[i], i);
        }
        return result;
    }

    /**
     * Handles clicks in two passes: fixed ids first, then string tags. The agreement toggle, the
     * protocol link and a refused submit return early; the other id cases fall through to the tag
     * check, which stops for views whose tag is null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_voice_play_voice:
                playVoice(v);
                break;
            case R.id.iv_switch_selected:
                onSwitchClick(v);
                break;
            case R.id.tv_voice_reset:
            case VOICE_RECORD_VIEW_ID:
                checkPermissions();
                break;
            case R.id.iv_include_sibmit_agree:
                selectAgree(v);
                return;
            case R.id.tv_include_submit_mingding_user_protocol:
                protocol();
                return;
            case R.id.tv_publish_submit:
                // Submission requires the agreement toggle to be selected; otherwise a toast asks
                // for agreement and nothing is sent.
                if (!ivAgree.isSelected()) {
                    ToastUtils.getInstance().showToast("请同意《服务协议》");
                    return;
                }
                try {
                    submit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        String tag = (String) v.getTag();
        if (tag == null)
            return;
        // checkboxtext must be tested before checkbox because every checkboxtext tag also starts
        // with "checkbox".
        if (tag.startsWith("checkboxtext"))
            onCheckboxTextClick(v, tag);
        else if (tag.startsWith("checkbox"))
            onCheckboxClick(v, tag);
        else if (tag.startsWith("radio"))
            onRadioClick(v, tag);
    }

    /**
     * Opens the help page in SuperWebViewActivity with pid 1.
     */
    private void protocol() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", String.valueOf(1));
        SuperWebViewActivity.openPageWithParams(this, "widget/html/helpview.html", params);
    }

    /**
     * Flips the selected state; onClick reads that state when submit is tapped.
     */
    private void selectAgree(View v) {
        if (v.isSelected()) {
            v.setSelected(false);
            return;
        }
        v.setSelected(true);

    }

    /**
     * A 1 ms rotation to 180 degrees with fillAfter leaves the icon flipped while the
     * animation-list drawable shows. The view's tag is the recording path set in onDismiss, and
     * the lambda passed to play puts the static play icon back.
     */
    private void playVoice(View view) {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        view.setAnimation(rotateAnimation);
        rotateAnimation.setDuration(1);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.start();
        ((ImageView) view).setImageResource(R.drawable.chat_audio_while_animation_list);
        voiceRecorder.play(((String) view.getTag()), mp -> ((ImageView) view).setImageResource(R.mipmap.ic_voice_play));
    }

    /**
     * Merges the cyj layout's data into answerMap before validating, so its keys count toward the
     * required checks. Only a passing validateForm sends answerMap and categoryId to the
     * presenter; the merged data stays in answerMap either way.
     */
    private void submit() throws JSONException {
        if (earnestMoneyLayout != null)
            this.answerMap.putAll(earnestMoneyLayout.getDataMap());

        if (validateForm()) {
            ((NeedInfoPresenter) presenter).publish(getActivity(), answerMap, categoryId);
        }
    }

    /**
     * Walks the required fields in render order and stops at the first failure with one message; a
     * key that is absent or maps to "" fails. For key fwfs of type checkboxtext each comma entry
     * is read as a 1-based position into "values", whose inputname, if not empty, must have an
     * answer too. Example: "1,3," splits into 1 and 3, since String.split drops trailing empties,
     * and checks values[0] and values[2].
     */
    private boolean validateForm() throws JSONException {
        for (Map.Entry<String, JSONObject> field : requiredFields.entrySet()) {
            if (!answerMap.containsKey(field.getKey())) {
                showFieldError(field);
                return false;
            } else {
                String key = field.getKey();
                String value = answerMap.get(key);
                if (!value.isEmpty()) {
                    String type = field.getValue().getString("type");
                    //下单前对服务方式价格做校验
                    if (key.equals("fwfs") && type.equals("checkboxtext")) {
                        if (value.isEmpty()) {
                            showFieldError(field);
                            return false;
                        }
                        String[] array = value.split(",");
                        if (array.length > 0) {
                            for (int i = 0; i < array.length; i++) {
                                String inputName = null;
                                try {
                                    inputName = field.getValue().getJSONArray("values").getJSONObject(Integer.parseInt(array[i]) - 1).getString("inputname");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A position that does not resolve returns false without a
                                    // toast.
                                    return false;
                                }
                                if (!inputName.isEmpty() && !answerMap.containsKey(inputName)) {
                                    ToastUtils.getInstance().showToast("请输入服务价格...");
                                    return false;
                                }
                            }
                        }
                    }
                } else {
                    showFieldError(field);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * textarea fields get the fill-in prompt and every other type the choose prompt, each followed
     * by the field's title text.
     */
    private void showFieldError(Map.Entry<String, JSONObject> field) {
        String content = null;
        try {
            JSONObject obj = field.getValue();
            if (obj.getString("type").equals("textarea")) {
                content = "请填写 " + obj.getJSONObject("title").getString("text");
            } else {
                content = "请选择 " + obj.getJSONObject("title").getString("text");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastUtils.getInstance().showToast(content);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * A TOP_SUCCESS event runs submit again with the current answers, validation included; other
     * event names are ignored.
     */
    @Override
    protected void onEvent(Event event) {
        if (event.getName().equals("TOP_SUCCESS")) {
            try {
                submit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request code 0 comes from checkPermissions. Only grantResults[0], the RECORD_AUDIO result in
     * the field's order, decides; if it is denied nothing opens and the user has to tap record
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 0:
                    showRecordDialog();
                    break;
            }
        }
    }

    /**
     * On API 23 and above, if any of the three permissions is missing, all three are requested and
     * the dialog waits for onRequestPermissionsResult. Below 23, or when all are granted, it opens
     * at once. The reset button of a finished recording routes here too.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, 0);
                    return;
                }
            }
        }
        showRecordDialog();
    }

    /**
     * One dialog instance is reused for every recording; it shares voiceRecorder, and this
     * activity is its dismiss listener, so onDismiss runs when it closes.
     */
    private void showRecordDialog() {
        if (recordDialog == null)
            recordDialog = new RecordDialog(this);
        recordDialog.setAudioPlayer(voiceRecorder);
        recordDialog.show();
        recordDialog.setOnDismissListener(this);
    }

    /**
     * Tag parts after the prefix: [0] field name, [1] option name, [2] input name, [3] option
     * value. Deselecting hides the input row and its label unless another selected option shares
     * the same input. It then removes the value from the comma list and, unless the input is still
     * shown, drops the price answer.
     * Selecting shows them, re-validates any text already typed, and appends "value,".
     */
    private void onCheckboxTextClick(View view, String tag) {
        String[] array = tag.substring("checkboxtext".length()).split(":");
        TextView[] tvs = (TextView[]) viewArrays.get(array[0] + "tv");
        LinearLayout[] lls = (LinearLayout[]) viewArrays.get(array[0] + "ll");
        // Both arrays are registered together in addCheckboxTextField; a tag whose field name has
        // no entry is ignored.
        if (tvs == null || lls == null)
            return;
        if (view.isSelected()) {
            view.setSelected(false);

            //隐藏对应的input输入框
            boolean inputInUse = false;
            for (LinearLayout tagTmp : lls) {
                if (array[2].equals(tagTmp.getTag())) {
                    tagTmp.setVisibility(View.GONE);
                    //若同一input还被其他选中项使用，则保持显示
                    for (View viewTmp : checkedViewsByKey.get(array[2])) {
                        if (viewTmp != view && viewTmp.isSelected()) {
                            tagTmp.setVisibility(View.VISIBLE);
                            inputInUse = true;
                        }
                    }
                }
            }

            //隐藏对应的tag
            for (TextView tagTmp : tvs) {
                if (array[2].equals(tagTmp.getTag())) {
                    tagTmp.setVisibility(View.GONE);
                    //若同一input还被其他选中项使用，则保持显示
                    for (View viewTmp : checkedViewsByKey.get(array[2])) {
                        if (viewTmp != view && viewTmp.isSelected()) {
                            tagTmp.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            //更新checkboxtext的answerMap
            StringBuilder sb = new StringBuilder();
            if (answerMap.containsKey(array[0])) {
                String valTmp = answerMap.get(array[0]);
                // Removal works on the trailing-comma list. Example: "1,3," without 3 gives index
                // 2 in ",1,3,,", so "1," + "" = "1,". Without 1 it gives index 0, so "" + "3," =
                // "3,".
                int index = ("," + valTmp + ",").indexOf("," + array[3] + ",");
                if (index >= 0) {
                    sb.append(valTmp.substring(0, index));
                    sb.append(valTmp.substring(index + array[3].length() + 1));
                }
                answerMap.put(array[0], sb.toString());
            }

            //更新input中的answerMap
            if (!inputInUse && answerMap.containsKey(array[2])) answerMap.remove(array[2]);
        } else {
            view.setSelected(true);

            //显示对应的input输入框
            for (LinearLayout tagTmp : lls) {
                if (array[2].equals(tagTmp.getTag())) {
                    tagTmp.setVisibility(View.VISIBLE);
                    //根据相关输入框中的输入值，校验是否满足用户输入
                    for (int j = 0; j < tagTmp.getChildCount(); j++) {
                        if (tagTmp.getChildAt(j) instanceof EditText) {
                            validateNumberInput(((EditText) tagTmp.getChildAt(j)));
                        }
                    }
                }
            }

            //显示对应的tag
            for (TextView tagTmp : tvs) {
                if (array[2].equals(tagTmp.getTag())) {
                    tagTmp.setVisibility(View.VISIBLE);
                }
            }

            // Adds this option to the input's user list once, copying the existing entries into a
            // new list.
            ArrayList<View> list = new ArrayList<>();
            if (checkedViewsByKey.containsKey(array[2])) {
                ArrayList<View> views = checkedViewsByKey.get(array[2]);
                if (views.indexOf(view) < 0) {
                    for (View viewTmp : views) {
                        list.add(viewTmp);
                    }
                    list.add(view);
                    checkedViewsByKey.put(array[2], list);
                }
            } else {
                list.add(view);
                checkedViewsByKey.put(array[2], list);
            }

            StringBuilder sb = new StringBuilder();
            if (answerMap.containsKey(array[0])) {
                sb.append(answerMap.get(array[0]));
            }
            // Values are appended with a trailing comma: "" becomes "1," and then "1,3,".
            sb.append(array[3]).append(",");
            answerMap.put(array[0], sb.toString());
        }
        LogUtil.log("ddd", "showCheckboxTextOnclick: key:" + array[0] + "    values:" + answerMap.get(array[0]));
        LogUtil.log("ddd", "showCheckboxTextOnclick: key:" + array[2] + "  ===  values:" + answerMap.get(array[2]));
    }

    /**
     * Flips the switch and stores "2" when it becomes selected and "1" when not, under the key
     * read from the tag.
     */
    private void onSwitchClick(View view) {
        String tag = (String) view.getTag();
        String[] array = tag.split("_");
        boolean selected = view.isSelected();
        int flag = 1;
        if (selected) {
            view.setSelected(false);
            flag = 1;
        } else {
            view.setSelected(true);
            flag = 2;
        }
        answerMap.put(array[0], String.valueOf(flag));
        LogUtil.log("222", "onClick: " + array[0] + ", value:" + answerMap.get(array[0]));
    }

    /**
     * Answers here use a leading-comma list such as ",1,3", unlike the trailing-comma list of
     * checkboxtext. The key is the text between "checkbox" and the first '_', and the value is the
     * text after it.
     */
    private void onCheckboxClick(View view, String tag) {
        String[] array = tag.split("_");
        String key = tag.substring("checkbox".length(), array[0].length());
        String values = array[1];
        TextView[] tvs = (TextView[]) viewArrays.get(key);
        if (tvs == null || tvs.length == 0)
            return;

        String vals = "";
        if (view.isSelected()) {
            view.setSelected(false);
            ((TextView) view).setTextColor(ContextCompat.getColor(this, R.color.text_weak_black));
            //取消选中，从已选的值中移除
            if (answerMap.containsKey(key)) vals = answerMap.get(key);
            // Example: removing 3 from ",1,3" finds index 3 in ",,1,3,", so preIndex 2 keeps ",1"
            // and the tail from 4 is empty, giving ",1". Removing 1 finds index 1, so preIndex 0
            // keeps "" and the tail from 2 gives ",3".
            int index = ("," + vals + ",").indexOf("," + values + ",");
            int preIndex = index < 1 ? 0 : index - 1;
            vals = vals.substring(0, preIndex) + vals.substring(index + values.length());
        } else {
            // Selecting finds the clicked view by its tag in the field's array, colors and selects
            // it, and appends "," plus its value.
            for (int i = 0, l = tvs.length; i < l; i++) {

                if (tag.equals(tvs[i].getTag())) {
                    ((TextView) view).setTextColor(ContextCompat.getColor(this, R.color.purple_a857fe));
                    view.setSelected(true);
                    if (answerMap.containsKey(key)) vals = answerMap.get(key);
                    vals = vals + "," + values;
                }
            }
        }

        answerMap.put(key, vals);
        LogUtil.log("dddd", "onClick: key---" + key + "---value---" + answerMap.get(key));

    }

    /**
     * After splitting on '_' the tag parts are "radio", the field name and the value. Clicking the
     * selected option clears it and stores "", which validateForm reports as unanswered; clicking
     * another option deselects all of them and selects that one.
     */
    private void onRadioClick(View view, String tag) {
        String[] array = tag.split("_");
        String key = array[1];
        String values = array[2];
        TextView[] tvs = (TextView[]) viewArrays.get(key);
        if (tvs == null || tvs.length == 0)
            return;
        for (TextView tv : tvs) {
            tv.setTextColor(ContextCompat.getColor(this, R.color.text_weak_black));
        }
        LogUtil.log("sdds", "onClick: substring:" + key + ",values:" + values);

        if (view.isSelected()) {
            view.setSelected(false);
            ((TextView) view).setTextColor(ContextCompat.getColor(this, R.color.text_weak_black));
            values = "";
        } else {
            for (TextView tv : tvs) {
                tv.setSelected(false);
            }
            ((TextView) view).setTextColor(ContextCompat.getColor(this, R.color.purple_a857fe));
            view.setSelected(true);
        }

        if (lastSelectedTv != null) {
            lastSelectedTv.setSelected(false);
            lastSelectedTv.setTextColor(ContextCompat.getColor(this, R.color.text_weak_black));
        }

        answerMap.put(key, values);
        if (key.equals("cyj")) {
            try {
                for (int i = 0; i < cyjValues.length(); i++) {
                    JSONObject extend = cyjValues.getJSONObject(i);
                    if (values.equals(extend.getString("value"))) {
                        selectedStatusView.setVisibility(View.VISIBLE);
                        bindExtend(extend);
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LogUtil.log("sdds", "onClick: key:" + key + ",values:" + answerMap.get(key));
    }

    /**
     * Runs whenever the record dialog closes. Child 1 of voiceLayout, the record button after the
     * title label, is replaced by a playback item carrying the same field-name tag, so a later
     * reset replaces that item in the same way. The file path becomes both the answer and the play
     * icon's tag, and the duration comes from the dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        //record done
        View tv = voiceLayout.getChildAt(1);
        voiceLayout.removeView(tv);

        View v = View.inflate(this, R.layout.voice_play_item, null);
        v.setTag(tv.getTag());
        voiceLayout.addView(v);

        TextView tvDuration = (TextView) v.findViewById(R.id.tv_voice_play_duration);
        v.findViewById(R.id.iv_voice_play_voice).setOnClickListener(this);
        v.findViewById(R.id.iv_voice_play_voice).setTag(voiceRecorder.getRecordFilePath());
        TextView tvReset = (TextView) v.findViewById(R.id.tv_voice_reset);

        Drawable drawable = getResources().getDrawable(R.mipmap.ic_reord_onclic);
        drawable.setBounds(0, 0, dp * 2, dp * 2);
        tvReset.setCompoundDrawables(drawable, null, null, null);
        tvReset.setCompoundDrawablePadding(dp / 2);

        tvReset.setOnClickListener(this);
        LinearLayout rl = (LinearLayout) v.findViewById(R.id.rl_voice_play_layout_1);
        // The playback block takes half the screen width.
        rl.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams durationParams = (LinearLayout.LayoutParams) tvDuration.getLayoutParams();
        durationParams.setMargins(dp, dp, dp, dp * 2);

        tvDuration.setText(recordDialog.getRecordSeconds() + "s");
        //录音文件路径
        answerMap.put((String) tv.getTag(), voiceRecorder.getRecordFilePath());

        tvDuration.setOnClickListener(this);
        tvReset.setOnClickListener(this);
    }

    /**
     * Validates the price box after every edit, so its answer always follows the latest text or is
     * removed.
     */
    private class InputValidateWatcher implements TextWatcher {

        private EditText editText;

        public InputValidateWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            validateNumberInput(editText);
        }
    }

    /**
     * The hint doubles as the allowed range "min-max", split on '-'. A value in range is stored as
     * a double string, e.g. "50" is stored as "50.0". A value out of range toasts "请输入 10.0 -
     * 100.0之间的数据" and removes any earlier stored value. Empty text does the same and toasts
     * "请输入 " followed by the hint.
     */
    private void validateNumberInput(EditText editText) {
        // The box accepts numbers only and its bounds come from the hint built in
        // addCheckboxTextField, so both sides of the split parse as doubles.
        String tips = editText.getHint().toString();
        String[] tipArr = tips.split("-");
        String content = editText.getText().toString();
        StringBuilder sb;
        if (!content.equals("")) {
            double num = Double.parseDouble(content);
            if (Double.parseDouble(tipArr[0]) <= num && num <= Double.parseDouble(tipArr[1])) {
                //通过输入限制，直接存储
                answerMap.put((String) editText.getTag(), String.valueOf(num));
                return;
            } else {
                sb = new StringBuilder();
                sb.append("请输入 ").append(Double.parseDouble(tipArr[0])).append(" - ").append(Double.parseDouble(tipArr[1]));
                tips = "之间的数据";
            }
        } else {
            sb = new StringBuilder();
            sb.append("请输入 ");
        }

        // With the answer removed, validateForm's fwfs check reports the price as missing.
        answerMap.remove((String) editText.getTag());
        Toast.makeText(NeedInfoActivity.this, sb.append(tips).toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocationResult(LocationEvent location) {
        // The location is updated only for a valid fix.
        if (location != null && location.isSuccess()) {
            // The transformed coordinates go into the static AppConfig.location, where any code
            // reading that field sees them.
            AppConfig.location = CoordTransform.reverseTransform(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * Only the radar's PUBLISH_NEED_REQUEST_CODE / RESULT_USER_ALL_READY pair opens the detail page for the returned needId.
     * This activity then closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != ScanRadarActivity.PUBLISH_NEED_REQUEST_CODE || resultCode != ScanRadarActivity.RESULT_USER_ALL_READY) {
            return;
        }
        // The result extra "needId" is passed on to the page as the parameter "needid".
        HashMap<String, String> params = new HashMap<>();
        params.put("needid", data.getStringExtra("needId"));
        SuperWebViewActivity.openPageWithParams(this, "widget/html/requireDtl.html", params);
        finish();
    }
}
