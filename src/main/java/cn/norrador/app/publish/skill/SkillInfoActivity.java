/*
 * Builds a skill publishing form at run time from a JSON description that SkillPresenter supplies,
 * keeps the user's answers in one shared map, and sends that map back through the presenter when
 * the user submits. onCreate asks the presenter for the category's skill info with this activity
 * as callback. onSkillLoaded then lays out one white row per attribute through addField, which
 * picks a builder by the attribute type. When the response carries skilldata, the form is filled
 * with those values and the presenter is put in modification mode. The builders register
 * containers in fieldContainers, option views in viewArrays and starting values in skillValues;
 * the click handlers decode view tags to update skillValues. Recording asks for permissions, opens
 * a dialog and swaps the record button for a playback item; submit uploads a local recording
 * first, checks required fields, then submits.
 */
package cn.norrador.app.publish.skill;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;

import cn.norrador.app.AppConfig;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.permission.PermissionRequest;
import cn.norrador.app.publish.baseload.BaseLoadActivity;
import cn.norrador.app.publish.dialog.RecordDialog;
import cn.norrador.app.publish.skill.presenter.SkillPresenter;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.util.AudioHelper;
import cn.norrador.app.util.DisplayUtil;
import cn.norrador.app.util.CoordTransform;
import cn.norrador.app.util.LocationEvent;
import cn.norrador.app.util.LogUtil;
import cn.norrador.app.util.DimenUtil;
import cn.norrador.app.util.ToastUtils;
import cn.norrador.app.xintian.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for nearly every generated view and as the dismiss listener of the
 * record dialog, so most behaviour runs through onClick and the tag formats the builders write.
 */
public class SkillInfoActivity extends BaseLoadActivity implements DialogInterface.OnDismissListener, View
        .OnClickListener, SkillPresenter.SkillCallback {
    private static final String TAG = "SkillInfoActivity";

    @BindView(R.id.tv_header_publish_title)
    TextView mTvHeaderTitle;

    @BindView(R.id.iv_skill_layout_back)
    ImageView mIvBack;

    @BindView(R.id.ll_details)
    LinearLayout mLlDetails;

    /**
     * Set to true when the playback animation starts and to false when it stops.
     */
    private boolean isPlaying = false;
    /**
     * spacing is 10dp in pixels and screenWidth the display width, both set by initFields. Every
     * margin, padding and option width below is derived from them, so they are zero until
     * showSkillInfo has run.
     */
    private int spacing, screenWidth;
    /**
     * Attributes with must equal to 1, keyed by name. Insertion order follows the form, so
     * checkRequired reports the first missing field as it appears on screen.
     */
    private HashMap<String, JSONObject> requiredFields;

    // 存放 技能信息中需要填写的字段
    private HashMap skillValues;

    /**
     * Untyped map from a group name to its option views: a TextView[] per checkbox or radio group,
     * and for a checkboxtext group name+"tv" maps to the follow-up labels and name+"ll" to the
     * input rows.
     */
    private HashMap viewArrays;

    /**
     * Plays recordings and holds the path of the latest one. The record dialog is handed this same
     * player, and submit and addVoiceItem read its record path.
     */
    private AudioHelper audioPlayer;

    /**
     * Requested together under code 10005 before the record dialog may open.
     */
    private String[] permissions;

    /**
     * Created on the first record tap and reused afterwards; onDismiss reads its recorded length.
     */
    private RecordDialog voiceDialog;

    /**
     * The row that holds the record control. addVoiceRecord sets it and addVoiceItem replaces its
     * second child with a playback item.
     */
    private LinearLayout voiceLayout;
    /**
     * Play icon of the current playback item; its background is the animation that runs while
     * audio plays.
     */
    private ImageView voicePlayView;

    // 勾选 “同意 <服务协议>”控件
    private ImageView agreeView;

    // 发布那按钮
    private TextView submitView;

    // 存放分组
    private HashMap<String, ArrayList<View>> checkboxGroups = new HashMap<>();

    // HashMap<key,groupView> 每组必填的是一个 ViewGroup
    private HashMap<String, ViewGroup> fieldContainers;

    // Top Title
    private String title;

    // 分类id
    private String categoryId;

    private int defaultValue = 2;

    @Override
    public BasePresenter createPresenter() {
        // newPresenter both assigns the presenter field and returns it. loadSkill and the other
        // methods cast that field to SkillPresenter.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The form is not built here; it appears only after the skill info arrives through
        // onSkillLoaded.
        super.onCreate(savedInstanceState);
        loadSkill();
    }

    /**
     * Every builder depends on this: they put into these maps and use spacing and screenWidth. It
     * runs from showSkillInfo, so each load starts from empty maps.
     */
    private void initFields() {
        // 10dp converted to pixels, the unit for all margins and paddings in this class.
        spacing = DisplayUtil.dp2px(this, 10f);
        screenWidth = DisplayUtil.getScreenWidth(this);

        viewArrays = new HashMap();
        // LinkedHashMap keeps the order in which values were first put, so the map handed to
        // submitSkill lists fields in that order.
        skillValues = new LinkedHashMap();
        requiredFields = new LinkedHashMap<>();
        audioPlayer = new AudioHelper();

        permissions = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }


    /**
     * Reads the category id from the launching intent. Without it no request is sent and the
     * screen keeps whatever the base layout shows. reload calls this again with the same intent.
     */
    private void loadSkill() {
        categoryId = getIntent().getStringExtra("categoryid");
        if (categoryId == null) return;

        getIntent().getStringExtra("id");
        ((SkillPresenter) presenter).requestSkillInfo(categoryId, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the activity pauses. The player is kept: it holds the recording
        // that submit uploads.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stopPlaying();
        }
        // voicePlayView exists only once a playback item has been added.
        if (voicePlayView != null) {
            stopAnimation(voicePlayView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any playback when the activity is destroyed.
        if (audioPlayer != null) {
            audioPlayer.stopPlaying();
        }
    }

    @Override
    protected void reload() {
        // Repeats the request with the same intent extras.
        loadSkill();
    }

    public SkillPresenter newPresenter() {
        // Assigning and returning in one expression keeps the presenter field and the returned
        // value the same instance.
        return (SkillPresenter) (presenter = new SkillPresenter(this));
    }

    public void showSkillInfo(JSONObject skillJson) throws JSONException {
        // The real content layout is set here, not in onCreate, so the views bound next exist only
        // once the skill info has arrived.
        setContentLayout(R.layout.activity_skill_info);
        ButterKnife.bind(this);
        // mLlDetails is looked up again after binding; every row of the form is appended to it.
        mLlDetails = (LinearLayout) findViewById(R.id.ll_details);

        // Must run before buildForm, which writes into the maps created here.
        initFields();
        // The header reads modify or publish depending on the presenter's mode; fillSkillData sets
        // it again after switching to modification.
        mTvHeaderTitle.setText(getResources().getString(((SkillPresenter) presenter).isModification() ? R.string
                .modify_skill : R.string.string_main_publish_skill));

        buildForm(skillJson);
    }

    @Override
    public void onSkillLoaded(JSONObject skillJson) throws JSONException {
        // The form is always built first; fillSkillData needs its views and containers to mirror
        // saved values onto.
        showSkillInfo(skillJson);

        // Only a response with a skilldata object is treated as an edit; without it the form stays
        // blank for a new skill.
        JSONObject skillData = skillJson.optJSONObject("skilldata");
        if (skillData == null)
            return;

        fillSkillData(skillData);
    }

    @OnClick(R.id.iv_skill_layout_back)
    public void onClose() {
        finish();
    }

    /**
     * Rows are added in this order: a header row with the category title, one row per skillattr
     * entry in array order, then the submit row. getString and getJSONArray throw on a missing
     * key, which leaves the form partly built.
     */
    private void buildForm(JSONObject skillJson) throws JSONException {
        // Title
        title = skillJson.getString("title");
        ((SkillPresenter) presenter).setSkillTitle(title);
        TextView titleTextView = new TextView(SkillInfoActivity.this);
        titleTextView.setText(title);
        // createRow is vertical by default; the header row is turned horizontal so tag and title
        // sit side by side.
        LinearLayout titleParentLayout = createRow();
        titleParentLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView tagForTitleTV = new TextView(SkillInfoActivity.this);
        tagForTitleTV.setText("需求品类");
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.rightMargin = spacing;
        tagForTitleTV.setLayoutParams(params1);

        titleParentLayout.addView(tagForTitleTV);
        titleParentLayout.addView(titleTextView);
        mLlDetails.addView(titleParentLayout);

        // Reset before the attribute loop fills it. fillSkillData and selectOption look up
        // containers by field name, so a field absent from this map is skipped when prefilling.
        fieldContainers = new HashMap<>();
        JSONArray skillAttr = skillJson.getJSONArray("skillattr");
        for (int i = 0, attrSize = skillAttr.length(); i < attrSize; i++) {
            LinearLayout parentBox = createRow();
            JSONObject attr = skillAttr.getJSONObject(i);
            TextView label = createLabel(attr.getJSONObject("title"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Half the spacing below each label separates it from its input.
            params.bottomMargin = spacing / 2;
            label.setLayoutParams(params);
            parentBox.addView(label);
            addField(parentBox, attr);
            mLlDetails.addView(parentBox);
            // Only must equal to 1 makes a field required; any other value leaves it optional. A
            // later attribute with the same name replaces the earlier entry.
            int must = attr.getInt("must");
            if (must == 1) {
                requiredFields.put(attr.getString("name"), attr);
            }
        }

        // Submit
        View submitLayout = View.inflate(this, R.layout.layout_submit_, null);
        // The submit button shows the same text as the header, which fillSkillData updates when
        // switching to modification.
        submitView = (TextView) submitLayout.findViewById(R.id.tv_publish_submit);
        submitView.setText(mTvHeaderTitle.getText());
        // Submitting needs the agreement box selected; JSON errors thrown from submit are only
        // printed.
        submitView.setOnClickListener(view -> {
            try {
                if (!agreeView.isSelected()) {
                    ToastUtils.getInstance().showToast("请同意《服务协议》");
                    return;
                }
                submit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        // 80% of the screen width, e.g. 864px on a 1080px screen.
        submitView.setWidth((int) (screenWidth * 0.8));

        // Assigned after the submit listener is set; that listener reads agreeView only when
        // clicked, by which point this has run.
        agreeView = (ImageView) submitLayout.findViewById(R.id.iv_include_sibmit_agree);
        TextView userProtocolView = ((TextView) submitLayout.findViewById(R.id
                .tv_include_submit_mingding_user_protocol));
        userProtocolView.setOnClickListener(this);
        // Starts selected, so the user can submit without an extra tap unless they clear it.
        agreeView.setSelected(true);
        agreeView.setOnClickListener(this);

        // The submit block is wrapped in a standard row so it gets the same margins and background
        // as the fields above.
        LinearLayout parentBox = createRow();
        parentBox.addView(submitLayout);
        mLlDetails.addView(parentBox);
    }

    // 填写技能信息
    private void fillSkillData(JSONObject skillData) throws JSONException {

        ((SkillPresenter) presenter).setMode("modification");
        // setMode was just called with modification, so this switches the header to the modify
        // title.
        mTvHeaderTitle.setText(getResources().getString(((SkillPresenter) presenter).isModification() ? R.string
                .modify_skill : R.string.string_main_publish_skill));
        // Keeps the submit text in step with the header.
        if (submitView != null) submitView.setText(mTvHeaderTitle.getText());
        // Each skilldata key is first copied into skillValues as a string, then mirrored onto the
        // matching view when one exists.
        Iterator keys = skillData.keys();
        while (keys.hasNext()) {
            // 每个 key value
            String next = (String) keys.next();
            // getString also returns a nested object as its JSON text; the checkboxtext branch
            // below replaces that with the plain list of values.
            String value = skillData.getString(next);

            LogUtil.log(TAG, "handleSkillData: next----" + next + "   value:" + value);

            // Keys with no matching view are still stored, so they are sent back on submit
            // unchanged.
            skillValues.put(next, value);

            // The key yyjs is handled as the saved recording; its value is the audio location.
            if (next.equals("yyjs")) {
                // voice record
                ViewGroup voiceLayout = addVoiceItem(null);
                for (int j = 0; j < voiceLayout.getChildCount(); j++) {
                    View child = voiceLayout.getChildAt(j);
                    if (child instanceof LinearLayout) {
                        LinearLayout parent = (LinearLayout) child;
                        // Each child of an inner LinearLayout gets the audio location as its tag,
                        // so playVoice later finds it on the ImageView.
                        for (int p = 0, length = parent.getChildCount(); p < length; p++) {
                            View pChild = parent.getChildAt(p);
                            String audioUrl = skillData.getString(next);
                            pChild.setTag(audioUrl);

                            // For the TextView, the audio is started asynchronously only to read
                            // its length once prepared.
                            if (pChild instanceof TextView) {
                                // Whole seconds by integer division, e.g. 12500 ms shows as 12s.
                                audioPlayer.playAsync(audioUrl, mp -> ((TextView) pChild).setText
                                        (mp.getDuration() / 1000 + "s"));
                            }
                        }
                    }
                }
            } else if (fieldContainers.containsKey(next)) {

                // The container's children are the option views or inputs whose tags say what kind
                // of field this is.
                ViewGroup parent = fieldContainers.get(next);
                for (int j = 0; j < parent.getChildCount(); j++) {
                    View child = parent.getChildAt(j);
                    // Parent -> Child
                    String tag = (String) child.getTag();
                    // Children without tags, such as plain labels, are not fields.
                    if (tag == null) continue;

                    // Text after the last underscore, e.g. checkboxlang_3 gives 3. Tags without an
                    // underscore give lastIndexOf -1, so the whole tag is kept.
                    String substring = tag.substring(tag.lastIndexOf('_') + 1);

                    // checkboxtext must be tested before checkbox since both start with the same
                    // prefix.
                    if (tag.startsWith("checkboxtext")) {

                        // 勾选后出价格
                        JSONObject checkboxTextKey = skillData.getJSONObject(next);
                        // For this kind of field skilldata holds an object with values and inputs
                        // rather than a plain string.
                        String checkboxTxtValue = checkboxTextKey.getString("values");
                        // Stored with a trailing comma, the format toggleCheckboxText appends in,
                        // e.g. 1,2 becomes 1,2, so later toggles add and remove items
                        // consistently.
                        skillValues.put(next, checkboxTxtValue + ",");
                        LogUtil.log(TAG, "handleSkillData: " + checkboxTextKey + "    tag: " + tag);
                        // After the prefix the tag reads parent:name:inputname:value, so split[2]
                        // is the input name and the last element the option's value.
                        String[] split = tag.substring("checkboxtext".length()).split(":");

                        // Registers the option under its input name so a later deselect can tell
                        // whether another selected option still uses that input.
                        addCheckboxView(child, split[2]);
                        // String.split drops trailing empty strings, so the result is empty only
                        // when the list is empty or all commas.
                        String[] checkedItems = checkboxTxtValue.split(",");
                        // key,values:1,2,3

                        if (checkedItems.length != 0) {
                            for (int m = 0; m < checkedItems.length; m++) {
                                // Only the option whose value matches a saved item is selected;
                                // selectOption compares the two again as numbers.
                                if (checkedItems[m].equals(split[split.length - 1])) {
                                    selectOption(child, checkboxTextKey, Double
                                            .valueOf(checkedItems[m]).intValue(), split);
                                }
                            }
                        } else {
                            selectOption(child, checkboxTextKey, Double.valueOf(checkboxTxtValue)
                                    .intValue(), split);
                        }

                    } else if (tag.startsWith("checkbox")) {

                        // Plain checkbox values are a comma list; each option compares its own
                        // value against every item.
                        String values = skillData.getString(next);
                        String[] split1 = values.split(",");
                        for (int m = 0; m < split1.length; m++) {
                            // substring is the option value taken from after the underscore in its
                            // tag.
                            if (substring.equals(split1[m])) {
                                child.setSelected(true);
                                ((TextView) child).setTextColor(getResources().getColor(R.color
                                        .purple_a857fe));
                            }
                        }

                    } else if (tag.startsWith("radio")) {

                        String radioValues = skillData.getString(next);
                        // Radio tags have no underscore, so substring is the whole tag; skipping
                        // the field name and "radio" leaves the value, e.g. radiosex12 with key
                        // sex gives 12.
                        String substring2 = substring.substring(next.length() + ("radio").length());
                        if (substring2.equals(radioValues)) {
                            child.setSelected(true);
                            ((TextView) child).setTextColor(getResources().getColor(R.color
                                    .purple_a857fe));
                        }

                    } else if (tag.startsWith("textarea")) {

                        // setText fires the text area's watcher, which updates the counter and
                        // writes the same text back into skillValues.
                        String areaTextValue = skillData.getString(next);
                        ((EditText) child).setText(areaTextValue);
                    } else if (tag.startsWith("swatch")) {

                        // 2 means on; the value is parsed as a double, so 2.0 also counts. The
                        // stored string in skillValues is left as it came.
                        double swatchValue = Double.valueOf(skillData.getString(next));
                        if (swatchValue == 2) {
                            child.setSelected(true);
                        } else {
                            child.setSelected(false);
                        }
                    }
                }
            }
        }

    }

    /**
     * Marks one checkboxtext option selected and, when the saved inputs array has a value under
     * the option's input name, stores it, shows that input row and writes the value into its
     * EditText.
     */
    private void selectOption(View child, JSONObject checkboxTextKey, int itemValue, String[]
            split) {
        // The option's value comes from the last field of its tag, parsed through Double so both 2
        // and 2.0 give 2.
        int tag = Double.valueOf(split[split.length - 1]).intValue();
        if (tag == itemValue) {
            child.setSelected(true);
            ((TextView) child).setTextColor(getResources()
                    .getColor(R.color.purple_a857fe));
            // 出现后面的输入框
            JSONArray inputs = null;
            try {
                inputs = checkboxTextKey.getJSONArray("inputs");
            } catch (JSONException e) {
                e.printStackTrace();
                // Without an inputs array the option is selected but no input row is shown.
                return;
            }
            for (int n = 0; n < inputs.length(); n++) {
                // The option's input name is the second to last field of its tag.
                String inputname = split[split.length - 2];
                try {
                    // optString gives an empty string when the key is absent, so entries without
                    // this input name are skipped.
                    String inputKey = inputs.getJSONObject(n).optString(inputname);
                    if (inputKey != null && !inputKey.isEmpty()) {
                        skillValues.put(inputname, inputKey);
                        if (fieldContainers.containsKey(inputname)) {
                            // This is the input row registered in addCheckboxTextGroup, hidden
                            // until now.
                            ViewGroup container = fieldContainers.get(inputname);
                            container.setVisibility(View.VISIBLE);
                            for (int v = 0; v < container.getChildCount(); v++) {
                                View content = container.getChildAt(v);

                                if (content.getTag() != null) {
                                    LogUtil.log(TAG, "handleSkillData: " + content.getTag() + "  " +
                                            "sdsdsdsd " + inputname);
                                    // Only the EditText in that row carries the input name as tag.
                                    // Its setText triggers EditTextWatcher, which checks the range
                                    // and may overwrite the value stored just above with null.
                                    if (content.getTag().equals(inputname)) {
                                        ((EditText) content).setText(inputKey);
                                    }
                                }
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void addField(LinearLayout parentBox, JSONObject attr) throws JSONException {
        // Types not listed below, and videofile and datetimedropdown, add no input, so the row
        // shows only its label.
        String type = attr.getString("type");
        switch (type) {
            case "textarea":
                addTextArea(attr, parentBox);
                break;
            case "fwjgcheckbox":
                addPicker(attr, parentBox);
                break;
            case "checkbox":
                addCheckboxGroup(attr, parentBox);
                break;
            case "radio":
                addRadioGroup(attr, parentBox);
                break;
            case "swatch":
                addSwitch(attr, parentBox);
                break;
            case "map3file":
                addVoiceRecord(attr, parentBox);
                break;
            case "checkboxtext":
                addCheckboxTextGroup(attr, parentBox);
                break;
            case "videofile":
                break;
            case "datetimedropdown":
                break;
        }
    }

    /**
     * Adds a tappable record button. Its tag is the attribute name, which onDismiss reads later to
     * choose the key the recording is stored under.
     */
    private void addVoiceRecord(JSONObject attr, LinearLayout parentBox) throws JSONException {
        parentBox.setGravity(Gravity.CENTER);

        TextView voiceRecord = new TextView(SkillInfoActivity.this);
        voiceRecord.setTag(attr.getString("name"));
        voiceRecord.setOnClickListener(this);
        // onClick matches this fixed id to start recording.
        voiceRecord.setId(1626276896);
        voiceRecord.setGravity(Gravity.CENTER);
        voiceRecord.setText("点击录音");
        voiceRecord.setTextSize(DimenUtil.getResourceFloat(this, R.dimen.font14));
        // Measured up front so its size is known before layout.
        measureView(voiceRecord);

        Drawable drawable = getResources().getDrawable(R.mipmap.ic_reord_onclic);
        // The icon is three spacings square, e.g. 90px when spacing is 30px.
        drawable.setBounds(0, 0, spacing * 3, spacing * 3);
        voiceRecord.setCompoundDrawables(null, drawable, null, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(spacing, spacing, spacing, spacing);
        voiceRecord.setLayoutParams(params);

        parentBox.addView(voiceRecord);
        // Kept so onDismiss and addVoiceItem can find the record button and replace it.
        voiceLayout = parentBox;
    }

    // 勾选分组增加输入框 如 每单 0 -7单
    private void addCheckboxTextGroup(JSONObject attr, LinearLayout parentBox) throws
            JSONException {
        // Builds a row of option buttons, each tied through its inputname to a number input row
        // below. Selecting an option shows its input row and follow-up text; toggleCheckboxText
        // handles the clicks.
        String parentName = attr.getString("name");
        JSONArray values = attr.getJSONArray("values");
        JSONArray inputs = attr.getJSONArray("inputs");

        LinearLayout checkboxTextParent = createRow();
        checkboxTextParent.setPadding(0, 0, 0, spacing / 2);
        checkboxTextParent.setOrientation(LinearLayout.HORIZONTAL);
        // positive holds one follow-up label per option and layouts one input row per inputs
        // entry; both go into viewArrays for toggleCheckboxText.
        TextView[] positive = new TextView[values.length()];
        LinearLayout[] layouts = new LinearLayout[inputs.length()];
        // 设置前面按钮
        for (int j = 0; j < values.length(); j++) {

            JSONObject value = values.getJSONObject(j);
            TextView label = createOptionView(value.getJSONObject("title"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(spacing / 2, 0, spacing / 2, 0);
            label.setLayoutParams(params);
            label.setBackgroundResource(R.drawable.tv_bg_publish_rect);
            String inputname = value.getString("inputname");
            // The tag packs parent name, option name, input name and value, e.g.
            // checkboxtextP:N:I:1. It is split on colons, so none of these parts may contain one.
            label.setTag("checkboxtext" + parentName + ":" + value.getString("name") + ":" +
                    inputname + ":" + value.getInt("value"));

            // 跟随输入框后部的文字
            TextView behindCheckboxText = createLabel(value.getJSONObject("tag"));
            LinearLayout.LayoutParams behindParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            behindParams.setMargins(0, spacing / 2, 0, 0);
            behindCheckboxText.setLayoutParams(behindParams);
            // Tagged with the input name so the click handler can find it from the option tag.
            behindCheckboxText.setTag(inputname);
            behindCheckboxText.setBackgroundResource(0);

            positive[j] = behindCheckboxText;
            checkboxTextParent.addView(label);

        }

        // The option row is registered under the attribute name, which is the key fillSkillData
        // iterates.
        fieldContainers.put(attr.getString("name"), checkboxTextParent);
        parentBox.addView(checkboxTextParent);

        // 设置接下来的输入框
        for (int i = 0; i < inputs.length(); i++) {
            LinearLayout childLinearLayout = createRow();
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)
                    childLinearLayout.getLayoutParams();
            // A top margin of 10 raw pixels, not scaled like spacing.
            linearLayoutParams.setMargins(0, 10, 0, 0);
            childLinearLayout.setLayoutParams(linearLayoutParams);
            childLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            childLinearLayout.setPadding(0, 0, 0, 0);

            JSONObject value = inputs.getJSONObject(i);
            String inputname = value.getString("name");

            TextView behindCheckboxText;
            TextView label = createLabel(value.getJSONObject("title"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, spacing, 0);
            label.setLayoutParams(params);

            childLinearLayout.addView(label);

            EditText editText = new EditText(this);
            editText.setTag(inputname);
            // Number keyboard only, so handleEditData parses plain digits.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);

            // The hint reads min-max, e.g. 0-7, and handleEditData parses the allowed range back
            // out of it, so this text is also the validation rule.
            editText.setHint(value.getString("minlength") + "-" + value.getString("maxlength"));
            // Sized from the input's own title size.
            editText.setTextSize(Integer.parseInt(value.getJSONObject("title").getString("size")));
            measureView(editText);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonParams.setMargins(spacing / 2, 0, spacing / 2, 0);
            editText.setLayoutParams(buttonParams);
            editText.setPadding(spacing, spacing / 2, spacing, spacing / 2);
            editText.setBackgroundResource(R.drawable.bg_et_price_minute);
            // At most nine digits, so the value stays below Integer.MAX_VALUE (999999999 <
            // 2147483647).
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
            // Every change is checked and stored at once, so skillValues always holds the last
            // valid value or null.
            editText.addTextChangedListener(new EditTextWatcher(editText));
            childLinearLayout.addView(editText);


            // Registered under the input name so selectOption can show this row when prefilling.
            fieldContainers.put(inputname, childLinearLayout);

            // 输入框的单位
            JSONArray behindTags = value.getJSONArray("tag");
            for (int j = 0; j < behindTags.length(); j++) {

                behindCheckboxText = createLabel(behindTags.getJSONObject(j));
                params.setMargins(0, 0, spacing, 0);
                behindCheckboxText.setLayoutParams(params);
                childLinearLayout.addView(behindCheckboxText);
            }

            // The follow-up text of the option with this input name goes above the input row.
            for (TextView behindText : positive) {
                if (inputname.equals(behindText.getTag())) {
                    behindText.setVisibility(View.GONE);
                    parentBox.addView(behindText);
                    break;
                }
            }
            // Hidden until an option using this input name is selected.
            childLinearLayout.setVisibility(View.GONE);
            layouts[i] = childLinearLayout;
            // The tag is what toggleCheckboxText matches against the option's input name.
            childLinearLayout.setTag(inputname);
            parentBox.addView(childLinearLayout);

        }

        // These two keys pair with the parent name decoded from an option tag.
        viewArrays.put(parentName + "tv", positive);
        viewArrays.put(parentName + "ll", layouts);
    }

    /**
     * Places a label on the left and a toggle image on the right. The starting state comes from
     * the values' checked flags and is stored as 1 or 2 in skillValues.
     */
    private void addSwitch(JSONObject attr, LinearLayout parentBox) throws JSONException {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView switchTag = createLabel(attr.getJSONObject("tag"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        switchTag.setLayoutParams(params);

        ImageView switchSelect = new ImageView(this);

        // A shared fixed id, so onClick sends every switch to toggleSwatch.
        switchSelect.setId(R.id.iv_switch_selected);
        switchSelect.setOnClickListener(this);

        switchSelect.setImageResource(R.drawable.ic_switch_selected);
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switchParams.addRule(RelativeLayout.CENTER_VERTICAL);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        switchParams.setMargins(spacing, spacing / 2, spacing, spacing / 2);
        switchSelect.setLayoutParams(switchParams);

        relativeLayout.addView(switchTag);
        relativeLayout.addView(switchSelect);

        // 2 means on and 1 means off. The view is selected if any entry is checked, and the loop
        // stops at the first checked entry so the value stays 2.
        int defaultchecked = 1;
        JSONArray values = attr.getJSONArray("values");

        for (int i = 0; i < values.length(); i++) {
            if (values.getJSONObject(i).getBoolean("checked")) {
                switchSelect.setSelected(true); // 右
                defaultchecked = 2;
                break;
            } else {
                defaultchecked = 1;
            }
        }

        String switchKey = attr.getString("name");
        skillValues.put(switchKey, String.valueOf(defaultchecked));
        // The tag is "swatch" + name + "_" + state. toggleSwatch takes the key as the text before
        // the first underscore, so a switch name must contain none.
        switchSelect.setTag("swatch" + switchKey + "_" + defaultchecked);

        // Registered so fillSkillData finds the switch by name.
        fieldContainers.put(attr.getString("name"), relativeLayout);
        parentBox.addView(relativeLayout);
    }

    /**
     * Single-choice dropdown. The label shows the last option's title and skillValues starts with
     * the last option's value; tapping opens a picker whose wheel also starts on that last item.
     */
    private void addPicker(JSONObject attr, LinearLayout parentBox) throws JSONException {
        JSONArray values = attr.getJSONArray("values");
        String key = attr.getJSONObject("title").getString("text");
        final List<String> pickers = new ArrayList<>();
        JSONObject jsonObject = null;
        // The loop leaves jsonObject on the last entry, which becomes the default.
        for (int j = 0; j < values.length(); j++) {
            jsonObject = (JSONObject) values.get(j);
            pickers.add(jsonObject.getJSONObject("title").getString("text"));
        }
        // An empty values array adds no view and stores no value.
        if (jsonObject == null) return;

        // Appending "" turns the int value into the string form skillValues holds.
        skillValues.put(attr.getString("name"), jsonObject.getInt("value") + "");

        final TextView label = createLabel(jsonObject.getJSONObject("title"));
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OptionsPickerView picker = new OptionsPickerView.Builder(SkillInfoActivity.this,
                        new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int i, int i1, int i2, View view) {
                        try {
                            // Picker position i is the same index in values, since pickers was
                            // filled in array order.
                            label.setText(pickers.get(i));
                            JSONObject pick = (JSONObject) values.get(i);
                            // The stored value changes only through this callback; cancelling the
                            // picker keeps the previous one.
                            skillValues.put(attr.getString("name"), pick.getInt("value") + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).setTitleText(key).
                        setSubmitColor(Color.BLACK).
                        setTitleSize(16).
                        setTitleColor(Color.BLACK).
                        setCancelColor(Color.BLACK).
                        setSubCalSize(14).
                        setTextColorOut(0xFF2a2a2a).
                        setTextColorCenter(0xFFa8a8a8).
                        setContentTextSize(20).setSelectOptions(pickers.size() - 1).build();
                picker.setPicker(pickers, null, null);
                picker.show();
            }
        });

        parentBox.addView(label);
    }

    /**
     * Grid of multi-select options. Tags are "checkbox" + name + "_" + value, and toggleCheckbox
     * keeps a comma list of the selected values.
     */
    private void addCheckboxGroup(JSONObject attr, LinearLayout parentBox) throws JSONException {
        JSONArray values = attr.getJSONArray("values");
        String name = attr.getString("name");
        int len = values.length();
        TextView[] views = new TextView[len];

        for (int j = 0; j < len; j++) {
            TextView check = createOptionView(values.getJSONObject(j).getJSONObject("title"));
            check.setTag("checkbox" + name + "_" + values.getJSONObject(j).getString("value"));
            // Consecutive ids from a fixed base; createOptionGrid uses them for RIGHT_OF and BELOW
            // rules, so ids within one grid must differ.
            check.setId(2131689502 + j);
            views[j] = check;
        }

        // Registered under the field name, the same key toggleCheckbox decodes from the tag.
        viewArrays.put(name, views);
        RelativeLayout viewGridView = createOptionGrid(views);
        fieldContainers.put(attr.getString("name"), viewGridView);
        parentBox.addView(viewGridView);
    }

    /**
     * Multiline input with a live length counter in its bottom right corner. Each change is
     * written to skillValues under the attribute name.
     */
    private void addTextArea(JSONObject attr, LinearLayout parentBox) throws JSONException {
        attr.getJSONObject("tag");

        // maxLength both limits the input and forms the counter's denominator.
        int maxLength = Integer.parseInt(attr.getString("maxlength"));
        Integer.parseInt(attr.getString("minlength"));
        RelativeLayout inputLayout = new RelativeLayout(this);

        EditText inputTextArea = createTextArea(attr.getJSONObject("tag"));
        String name = attr.getString("name");
        // The "::" separator lets the name be recovered with split("::")[1].
        inputTextArea.setTag("textarea::" + name);
        inputTextArea.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        TextView gravityStatistics = new TextView(this);
        gravityStatistics.setText("0/" + maxLength);
        gravityStatistics.setTextColor(getResources().getColor(R.color.text_gray));
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // ALIGN_BOTTOM uses the fixed id set in createTextArea. Each text area sits in its own
        // RelativeLayout, where relative rules resolve among siblings only.
        params1.addRule(RelativeLayout.ALIGN_BOTTOM, inputTextArea.getId());
        params1.rightMargin = spacing;
        params1.bottomMargin = spacing;
        gravityStatistics.setLayoutParams(params1);
        gravityStatistics.setBackgroundResource(R.drawable.bg_circular_input);

        inputTextArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag set above holds this same name, so a tap makes the field focusable and
                // focuses it; createTextArea creates it unfocusable.
                if (name.equals(((String) view.getTag()).split("::")[1])) {
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                    view.requestFocusFromTouch();

                } else {
                    view.setFocusable(false);
                    view.setFocusableInTouchMode(false);
                }
            }
        });
        inputTextArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LogUtil.log(TAG, "beforeTextChanged: " + charSequence.toString());
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LogUtil.log(TAG, "onTextChanged: " + charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                LogUtil.log(TAG, "afterTextChanged: " + editable.toString());
                // Counter shows the current length, e.g. 12 characters out of 200 gives 12/200.
                gravityStatistics.setText(editable.toString().length() + "/" + maxLength);
                // Guards the case where text changes before initFields has created the map.
                if (skillValues != null) {
                    String[] split = ((String) inputTextArea.getTag()).split("::");
                    skillValues.put(split[1], editable.toString());
                }
            }
        });


        inputLayout.addView(inputTextArea);
        inputLayout.addView(gravityStatistics);

        fieldContainers.put(name, inputLayout);
        parentBox.addView(inputLayout);

    }

    /**
     * Single-choice grid. The tag joins name and value with no separator, so toggleRadio has to
     * find the group that contains the view to split them.
     */
    private void addRadioGroup(JSONObject attr, LinearLayout parentBox) throws JSONException {
        // radio
        JSONArray values = attr.getJSONArray("values");
        String name = attr.getString("name");
        if (values != null) {
            int count = values.length();
            TextView[] views = new TextView[count];

            for (int k = 0; k < count; k++) {
                TextView radio = createOptionView(values.getJSONObject(k).getJSONObject("title"));
                radio.setTag("radio" + name + values.getJSONObject(k).getString("value"));
                // Consecutive ids from a fixed base, used by createOptionGrid for positioning.
                radio.setId(2131689505 + k);
                views[k] = radio;
            }

            // Registered under the field name so toggleRadio can find the group.
            viewArrays.put(name, views);
            RelativeLayout viewGrid = createOptionGrid(views);
            fieldContainers.put(attr.getString("name"), viewGrid);
            parentBox.addView(viewGrid);
        }
    }

    /**
     * Measures with no size limits, so the view's measured size reflects its content before
     * layout.
     */
    private void measureView(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

    }

    @NonNull
    private EditText createTextArea(JSONObject attr) throws JSONException {
        EditText inputTextArea = new EditText(SkillInfoActivity.this);
        // This fixed id is what addTextArea aligns the counter to.
        inputTextArea.setId(R.id.et_input_);

        // EditText 的点击事件回掉，实现获取焦点
        inputTextArea.setFocusable(false);
        inputTextArea.setHint(attr.getString("text"));
        // Color.parseColor takes strings such as #333333 and throws IllegalArgumentException on
        // anything it cannot parse.
        inputTextArea.setTextColor(Color.parseColor(attr.getString("colour")));
        inputTextArea.setTextSize(Integer.parseInt(attr.getString("size")));

        inputTextArea.setBackgroundResource(R.drawable.bg_circular_bead_normal);

        inputTextArea.setGravity(Gravity.LEFT | Gravity.TOP);
        inputTextArea.setPadding(spacing / 2, spacing / 2, spacing / 2, spacing / 2);


        // Returning true for key events with the Enter code marks the editor action as handled.
        inputTextArea.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()) {
                    return true;
                }
                return false;
            }
        });
        RelativeLayout.LayoutParams textAreaParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textAreaParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textAreaParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // 多多少行
        double taSize = (screenWidth - spacing * 3) / (inputTextArea.getTextSize() *
                inputTextArea.getTextScaleX() + 0.1);
        // E.g. width 1080, spacing 30 and text size 42: 990 / 42.1 ≈ 23.5 per line, ceil(180 /
        // 23.5) = 8, plus 2 gives 10 rows.
        int rows = (int) (Math.ceil(180 / taSize) + 2);
        // The height is fixed to that many lines, so the box does not grow with its text.
        int rowsHieht = rows * inputTextArea.getLineHeight();
        textAreaParam.height = rowsHieht;
        textAreaParam.bottomMargin = spacing / 2;
        inputTextArea.setLayoutParams(textAreaParam);
        return inputTextArea;
    }

    /**
     * Standard white vertical row with a top margin of one spacing. Every section of the form is
     * one of these, and addCheckboxTextGroup relies on its params being LinearLayout.LayoutParams.
     */
    private LinearLayout createRow() {
        LinearLayout linearLayout = new LinearLayout(SkillInfoActivity.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, spacing, 0, 0);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setPadding(spacing, spacing/2, spacing, spacing/2);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
        return linearLayout;
    }

    /**
     * Single-line TextView built from an object with text, colour and size fields. The second
     * setTextColor replaces the JSON colour, though that colour is still parsed first.
     */
    private TextView createLabel(JSONObject jsonObject) throws JSONException {
        TextView textView = new TextView(SkillInfoActivity.this);
        textView.setText(jsonObject.getString("text"));
        textView.setMaxLines(1);
        textView.setTextColor(Color.parseColor(jsonObject.getString("colour")));
        textView.setTextColor(getResources().getColor(R.color.text_weak_black));
        textView.setTextSize(Integer.parseInt(jsonObject.getString("size")));
        // Every label gets the activity as click listener; onClick ignores views that match
        // neither a known id nor a known tag prefix.
        textView.setOnClickListener(this);
        return textView;
    }

    @NonNull
    private TextView createOptionView(JSONObject jsonObject) throws JSONException {
        TextView radio = createLabel(jsonObject);
        RelativeLayout.LayoutParams radioParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        radioParams.setMargins(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
        radio.setLayoutParams(radioParams);
        // Three options per row: (screenWidth − 5 × spacing) / 3, e.g. (1080 − 150) / 3 = 310px
        // with spacing 30.
        radio.setWidth((screenWidth - spacing * 2 - spacing * 3) / 3);
        radio.setGravity(Gravity.CENTER);
        radio.setBackgroundResource(R.drawable.tv_bg_publish);
        return radio;
    }

    @NonNull
    private RelativeLayout createOptionGrid(TextView[] positive) {
        // Lays option views out three per row using RelativeLayout rules, which refer to each
        // view's id.
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int k = 0; k < positive.length; k++) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) positive[k]
                    .getLayoutParams();
            if (params == null)
                params = new RelativeLayout.LayoutParams(
                        (screenWidth - spacing * 2 - spacing * 3) / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 一行三个
            if (k % 3 == 0) {
                // The first column aligns to the left edge. The k >= 2 test is reached only for
                // multiples of 3, so it holds from k = 3 on, which places each later row below the
                // view three positions back.
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                if (k >= 2) {
                    params.addRule(RelativeLayout.BELOW, positive[k - 3].getId());
                }
            } else {
                // Other columns sit to the right of the previous view. BELOW is added for k = 4,
                // 5, 7 and so on; k = 1 and 2 stay in the first row.
                int id = positive[k - 1].getId();
                params.addRule(RelativeLayout.RIGHT_OF, id);
                params.addRule(RelativeLayout.END_OF, id);
                if (k > 3) {
                    params.addRule(RelativeLayout.BELOW, positive[k - 3].getId());
                }
            }
            positive[k].setLayoutParams(params);
            positive[k].setBackgroundResource(R.drawable.tv_bg_publish);
            // Added at index k so child order matches array order.
            relativeLayout.addView(positive[k], k);
        }
        return relativeLayout;
    }

    @Override
    public void onClick(View view) {
        // Fixed view ids are matched first; any other view falls through to the tag checks below.
        switch (view.getId()) {

            case R.id.rl_voice_play_layout_1:
                // Tapping the playback item stops playback when running and otherwise starts it
                // from the item's stored location.
                if (audioPlayer == null) {
                    audioPlayer = new AudioHelper();
                }
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stopPlaying();
                    stopAnimation(voicePlayView);
                } else {
                    playVoice(view);
                    return;
                }
                break;
            case 1626276896:
            // Both the record button and the reset control ask for the permissions; the dialog
            // opens through requestVoiceDialog only once they are granted.
            case R.id.tv_voice_reset:
                // start record
                requestPermissionsWithRationale(10005, permissions);
                return;
            case R.id.iv_switch_selected:
                // 点击切换按钮
                toggleSwatch(view);
                return;
            case R.id.tv_publish_submit:
                try {
                    if (!agreeView.isSelected()) {
                        ToastUtils.getInstance().showToast("请同意《服务协议》");
                        return;
                    }
                    submit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            case R.id.iv_include_sibmit_agree:
                // Toggles the agreement box that the submit listener checks.
                if (view.isSelected())
                    view.setSelected(false);
                else
                    view.setSelected(true);
                return;
            case R.id.tv_include_submit_mingding_user_protocol:

                // Opens the agreement help page with pid 1.
                HashMap<String, String> params = new HashMap();
                params.put("pid", String.valueOf(1));
                SuperWebViewActivity.openPageWithParams(SkillInfoActivity.this, "widget/html/helpview.html",
                        params);

                return;
        }

        // Option views carry string tags; their prefix decides which toggle handler runs.
        String tag = ((String) view.getTag());
        if (tag == null) return;

        // checkboxtext is tested before checkbox since both share the prefix.
        if (tag.startsWith("checkboxtext")) {
            // 多选+输入框
            toggleCheckboxText(view, tag);
        } else if (tag.startsWith("checkbox")) {
            // 多选
            toggleCheckbox(view, tag);
        } else if (tag.startsWith("radio")) {
            // 单选
            toggleRadio(view, tag);
        }
    }

    /**
     * Plays from the ImageView tag of the tapped item, the saved location or the local path set
     * when the item was made, and starts its animation. When playback completes, the callback
     * stops voicePlayView's animation.
     */
    private void playVoice(View view) {
        if (view instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) view;
            for (int k = 0; k < layout.getChildCount(); k++) {
                if (layout.getChildAt(k) instanceof ImageView) {
                    ImageView playView = (ImageView) layout.getChildAt(k);
                    Object o = playView.getTag();
                    // Without a string tag the player's previous path is played again.
                    if (o != null && o instanceof String) {
                        audioPlayer.setPath((String) o);
                    }

                    startAnimation(playView);
                    audioPlayer.play(audioPlayer.getPath(),
                            mp -> stopAnimation(voicePlayView));
                }
            }
        }
    }

    /**
     * Starts the playing animation.
     */
    public void startAnimation(ImageView imagePlay) {
        // The animation list is set as the background so it can be started as an
        // AnimationDrawable.
        imagePlay.setBackgroundResource(R.drawable.chat_audio_while_animation_list);
        if (imagePlay.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable rocketAnimation = (AnimationDrawable) imagePlay.getBackground();
            rocketAnimation.start();
            isPlaying = true;
        }
    }

    /**
     * Stops the playing animation.
     */
    public void stopAnimation(ImageView imagePlay) {

        // Only an animating background is swapped for the still image; isPlaying is cleared either
        // way.
        if (imagePlay.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable rocketAnimation = (AnimationDrawable) imagePlay.getBackground();
            rocketAnimation.stop();
            imagePlay.setBackgroundResource(R.drawable.chat_audio_bg3);
        }
        isPlaying = false;
    }

    /**
     * A value under yyjs that does not start with http is a local recording. The file at the
     * player's record path is uploaded first and the returned address replaces the local path
     * before the check and submit. A stored http address, or no yyjs key, goes straight to
     * checkRequired.
     */
    private void submit() throws JSONException {
        if (skillValues.containsKey("yyjs")) {
            String audioUrl = (String) skillValues.get("yyjs");
            if (audioUrl != null) {
                // startsWith("http") also matches https addresses.
                if (!audioUrl.startsWith("http")) { // 上传录音
                    ((SkillPresenter) presenter).uploadVoice(new File(audioPlayer.getRecordFilePath()), recordUrl -> {
                        skillValues.put("yyjs", recordUrl);
                        if (checkRequired())
                            ((SkillPresenter) presenter).submitSkill(categoryId, skillValues);
                    });
                    // Returns at once; the check and submit continue in the upload callback.
                    return;
                } else if (!checkRequired()) return;
            } else {
                // A null entry is removed so the key is not submitted.
                skillValues.remove("yyjs");
                if (!checkRequired()) return;
            }
        } else if (!checkRequired()) return;
        ((SkillPresenter) presenter).submitSkill(categoryId, skillValues);
    }

    /**
     * Walks required fields in form order and stops at the first whose value is missing or empty,
     * showing a hint. For fwfs it also requires every selected option's follow-up input to hold a
     * value.
     */
    private boolean checkRequired() throws JSONException {
        Set<Map.Entry<String, JSONObject>> keySet = requiredFields.entrySet();
        Iterator<Map.Entry<String, JSONObject>> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, JSONObject> must = iterator.next();
            if (!skillValues.containsKey(must.getKey())) {
                showRequiredHint(must);
                return false;
            }

            String key = must.getKey();
            // Values are stored as strings; handleEditData stores null for an invalid price.
            String checkMust = ((String) skillValues.get(key));
            LogUtil.log(TAG, key + "  checkMust: " + checkMust);
            if (checkMust == null || checkMust.isEmpty()) {
                showRequiredHint(must);
                return false;
            } else if (key.equals("fwfs")) {
                if (checkMust.isEmpty()) {
                    showRequiredHint(must);
                    return false;
                }
                // 多选下一步填写的
                String[] values = checkMust.split(",");
                if (values.length > 0) {

                    for (int i = 0; i < values.length; i++) {
                        JSONArray children = must.getValue().getJSONArray("values");
                        // Selected values are 1-based positions in the attribute's values array,
                        // e.g. 1,3, selects entries 0 and 2; split drops the trailing empty item.
                        String behindInputName = children.getJSONObject(Integer.parseInt(values[i])
                                - 1).getString("inputname");
                        if (!behindInputName.isEmpty()) {
                            // A null value, stored when the price is empty or out of range, counts
                            // as missing.
                            if (!skillValues.containsKey(behindInputName) ||
                                    skillValues.get(behindInputName) == null) {
                                ToastUtils.getInstance().showToast("请输入服务价格...");
                                return false;
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Text areas get a prompt asking to fill in the field; every other type gets one asking to
     * choose, each followed by the field title.
     */
    private void showRequiredHint(Map.Entry<String, JSONObject> must) throws JSONException {
        JSONObject mustValue = must.getValue();
        String hint;
        if (mustValue.getString("type").equals("textarea")) {
            hint = "请填写 " + mustValue.getJSONObject("title").getString("text");
        } else {
            hint = "请选择 " + mustValue.getJSONObject("title").getString("text");
        }
        ToastUtils.getInstance().showToast(hint);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passed to the superclass unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs once the record and storage permissions asked for with code 10005 are granted.
     */
    @PermissionRequest(requestCode = 10005)
    void requestVoiceDialog() {

        showVoiceDialog();
    }

    /**
     * Reuses one dialog and hands it the shared player each time, so a recording lands in the
     * AudioHelper that addVoiceItem and submit read.
     */
    private void showVoiceDialog() {
        if (voiceDialog == null)
            voiceDialog = new RecordDialog(this);
        voiceDialog.setAudioPlayer(audioPlayer);
        voiceDialog.show();
        // The activity hears the dismiss, which is when onDismiss decides whether to add a
        // playback item.
        voiceDialog.setOnDismissListener(this);
    }

    /**
     * Decodes the option tag into parent, option name, input name and value, flips the option, and
     * updates both the comma list under the parent name and the visibility of the input row and
     * follow-up text.
     */
    private void toggleCheckboxText(View view, String tag) {
        String[] split = tag.substring("checkboxtext".length()).split(":");

        TextView[] textViews = (TextView[]) viewArrays.get(split[0] + "tv");
        LinearLayout[] linearLayouts = (LinearLayout[]) viewArrays.get(split[0] + "ll");
        // Returns when the parent group was never registered.
        if (textViews == null || linearLayouts == null) return;

        if (view.isSelected()) {
            view.setSelected(false);
            ((TextView) view).setTextColor(getResources()
                    .getColor(R.color.text_weak_black));

            // 隐藏输入框
            boolean inputInUse = false;
            for (LinearLayout linearLayout : linearLayouts) {
                // When an option is deselected, its input row is hidden, unless another selected
                // option shares the same input name. In that case the row stays visible with its
                // price.
                if (split[2].equals(linearLayout.getTag())) {
                    linearLayout.setVisibility(View.GONE);
                    ArrayList<View> views = checkboxGroups.get(split[2]);

                    for (View radioCheckbox : views) {
                        if (radioCheckbox != view && radioCheckbox.isSelected()) {
                            linearLayout.setVisibility(View.VISIBLE);
                            // Records that another selected option still uses this input, so its
                            // value is kept below.
                            inputInUse = true;
                        }
                    }
                }
            }
            // 隐藏后面的文字
            for (TextView textView : textViews) {
                if (split[2].equals(textView.getTag())) {
                    textView.setVisibility(View.GONE);
                    ArrayList<View> views = checkboxGroups.get(split[2]);
                    for (View o : views) {
                        if (o != view && o.isSelected()) {
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            StringBuilder builder = new StringBuilder();
            String check = null;
            if (skillValues.containsKey(split[0])) {
                check = (String) skillValues.get(split[0]);
                // Wrapping both sides with commas matches whole items only. For list 1,12, and
                // value 1, the wrapped ",1,12,," has ",1," at 0, giving "" + "12,"; the index in
                // the wrapped string equals the item's start in the list.
                int checkIndex = ("," + check + ",").indexOf("," + split[3] + ",");
                if (checkIndex >= 0) {
                    builder.append(check.substring(0, checkIndex));
                    builder.append(check.substring(checkIndex + split[3].length() + 1));
                }
                skillValues.put(split[0], builder.toString());
            }

            // 移除输入框的值
            if (!inputInUse && skillValues.containsKey(split[2])) {
                skillValues.remove(split[2]);
            }

        } else {
            view.setSelected(true);
            ((TextView) view).setTextColor(getResources()
                    .getColor(R.color.purple_a857fe));
            // 显示
            for (LinearLayout linearLayout : linearLayouts) {
                if (split[2].equals(linearLayout.getTag())) {
                    linearLayout.setVisibility(View.VISIBLE);

                    for (int l = 0; l < linearLayout.getChildCount(); l++) {
                        if (linearLayout.getChildAt(l) instanceof EditText) {
                            // Checks any text already in the input again, so a kept price is
                            // stored once more or a toast asks for one.
                            handleEditData(((EditText) linearLayout.getChildAt(l)));
                        }
                    }
                }
            }
            // 显示后面的文字
            for (TextView textView : textViews) {
                if (split[2].equals(textView.getTag())) {
                    textView.setVisibility(View.VISIBLE);
                }
            }
            // Registers the option under its input name for the shared-input check on deselect.
            addCheckboxView(view, split[2]);
            StringBuilder builder = new StringBuilder();

            String check;
            if (skillValues.containsKey(split[0])) {
                check = (String) skillValues.get(split[0]);
                builder.append(check);
            }
            // Each value is appended with a trailing comma, e.g. empty, then 1, then 1,3, which is
            // the form the removal above expects.
            builder.append(split[3]).append(",");

            skillValues.put(split[0], builder.toString());

        }

        LogUtil.log("ddd", "showCheckboxTextOnclick: " +
                "key:" + split[0] + "    values:" + skillValues.get
                (split[0]));
        LogUtil.log("ddd", "showCheckboxTextOnclick: " +
                "key:" + split[2] + "  ===  values:" + skillValues.get
                (split[2]));
    }

    /**
     * Adds the option to the list kept under its input name, ignoring repeats. That list lets
     * toggleCheckboxText tell whether another selected option still uses the same input.
     */
    private void addCheckboxView(View view, String name) {
        ArrayList<View> views = new ArrayList<>();
        if (checkboxGroups.containsKey(name)) {
            ArrayList<View> viewArrayList = checkboxGroups.get(name);
            // Already registered, so nothing changes.
            if (viewArrayList.indexOf(view) >= 0)
                return;
            for (View arrayList : viewArrayList) {
                views.add(arrayList);
            }
            // A copy with the new view replaces the old list.
            views.add(view);
            checkboxGroups.put(name, views);
        } else {
            views.add(view);
            checkboxGroups.put(name, views);
        }
    }

    /**
     * Flips the switch and stores 2 for on and 1 for off under the name taken from its tag. The
     * state suffix in the tag is not changed, so only isSelected tracks the current state.
     */
    private void toggleSwatch(View view) {
        // E.g. swatchnotice_2 gives notice as the key.
        String[] split = ((String) view.getTag()).substring("swatch".length()).split("_");
        int value = 2;
        if (view.isSelected()) {
            view.setSelected(false);
            value = 1;
        } else {
            view.setSelected(true);
        }
        skillValues.put(split[0], String.valueOf(value));
        LogUtil.log("222", "onClick: " + split[0] + ", value:" + skillValues.get(split[0]));
    }

    private void toggleCheckbox(View view, String tag) {

        // The key is the text between "checkbox" and the first underscore and the value what
        // follows, e.g. checkboxlang_3 gives lang and 3.
        String[] split = tag.split("_");
        // key
        int checkboxLength = "checkbox".length();
        String substring = tag.substring(checkboxLength, split[0].length());
        String valueName = split[1];
        // textView[]
        TextView[] checkbox = (TextView[]) viewArrays.get(substring);
        // An unregistered group makes the click do nothing.
        if (checkbox == null || checkbox.length == 0) return;

        String values = "";
        if (view.isSelected()) {
            view.setSelected(false);
            ((TextView) view).setTextColor(getResources()
                    .getColor(R.color.text_weak_black));
            if (skillValues.containsKey(substring)) {
                values = (String) skillValues.get(substring);
            }
            // Lists built here start with a comma, e.g. ,1,3. Removing 3: the wrapped ,,1,3, has
            // ,3, at 3, so the cut starts at the separator at 2 and ends at 4, leaving ,1.
            int indexOf = ("," + values + ",").indexOf("," + valueName + ",");

            int startIndex = 0;
            // At index 0 there is no separator before the item, so the cut starts at the list's
            // start.
            if (indexOf >= 1) {
                // 减1 前面加逗号
                startIndex = indexOf - 1;
            }
            int endIndex = indexOf + valueName.length();
            StringBuilder builder = new StringBuilder(values.substring(0, startIndex)).append
                    (values.substring(endIndex));
            values = builder.toString();
        } else {
            // Selects only when the tapped view belongs to this group's array.
            for (int k = 0, length = checkbox.length; k < length; k++) {
                if (tag.equals(checkbox[k].getTag())) {
                    view.setSelected(true);
                    ((TextView) view).setTextColor(getResources()
                            .getColor(R.color.purple_a857fe));
                    if (skillValues.containsKey(substring)) {
                        values = (String) skillValues.get(substring);
                    }
                    // Each value is prefixed with a comma, so the first selection gives e.g. ,1.
                    values = values + "," + valueName;

                }
            }
        }
        skillValues.put(substring, values);
        LogUtil.log("dddd", "onClick: key---" + substring + "---value---" + skillValues.get
                (substring));
    }

    /**
     * The tag is "radio" + name + value, and the name is the viewArrays key whose group holds
     * this view. For example, "radiosex12" in group "sex" gives "sex" and "12".
     */
    private void toggleRadio(View view, String tag) {
        // tag = radio + name + value
        String substring = tag.substring(5, tag.length() - 1);
        // Checks every TextView[] group whose name starts the tag after "radio" and that contains
        // this view. The last match in map order replaces the first guess above.
        for (Object key : viewArrays.keySet()) {
            Object group = viewArrays.get(key);
            if (group instanceof TextView[] && tag.startsWith("radio" + key)
                    && Arrays.asList((TextView[]) group).contains(view)) {
                substring = (String) key;
            }
        }
        // The value is whatever follows "radio" and the resolved name.
        String valueName = tag.substring(5 + substring.length());
        TextView[] textViews = ((TextView[]) viewArrays.get(substring));
        if (textViews == null || textViews.length == 0) return;

        // All options are reset to the plain colour before the tapped one is coloured.
        for (TextView textView : textViews) {
            textView.setTextColor(getResources().getColor(R.color.text_weak_black));
        }

        LogUtil.log("sdds", "onClick: substring:" + substring + ",values:" + valueName);

        // Tapping the selected radio clears it and stores an empty string, which checkRequired
        // treats as missing.
        if (view.isSelected()) {
            view.setSelected(false);
            ((TextView) view).setTextColor(getResources()
                    .getColor(R.color.text_weak_black));
            valueName = "";
        } else {
            // Only one option in the group stays selected.
            for (TextView textView : textViews) {
                textView.setSelected(false);
            }
            view.setSelected(true);
            ((TextView) view).setTextColor(getResources()
                    .getColor(R.color.purple_a857fe));
        }

        skillValues.put(substring, valueName);
        LogUtil.log("sdds", "onClick: key:" + substring + ",values:" + skillValues.get(substring));
    }

    /**
     * After the record dialog closes, takes the field name from the last tagged child of the voice
     * row. If the recording ran longer than 2 seconds, a playback item is shown for it.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        String voiceTag = null;
        for (int i = 0; i < voiceLayout.getChildCount(); i++) {
            Object o = voiceLayout.getChildAt(i).getTag();
            if (o != null) {
                voiceTag = (String) o;
            }
        }

        // Recordings of 2 seconds or less leave the form unchanged.
        if (voiceDialog.getRecordSeconds() <= 2) {
            return;
        }
        // When no child is tagged, the key yyjs is used.
        addVoiceItem(voiceTag == null ? "yyjs" : voiceTag);
    }

    /**
     * Replaces the second child of the voice row, the record button after the label or an earlier
     * playback item, with a freshly inflated playback item. Given a field name, it registers the
     * row and stores the player's record path under that name for submit to upload.
     */
    private ViewGroup addVoiceItem(String voiceTag) {
        LinearLayout parentView = voiceLayout;
        if (voiceTag != null && !fieldContainers.containsKey(voiceTag))
            fieldContainers.put(voiceTag, parentView);

        // Index 1 is the control after the row's label.
        View childAt = parentView.getChildAt(1);
        parentView.removeView(childAt);
        ViewGroup voiceLayout = (ViewGroup) View.inflate(this, R.layout.voice_play_item, null);
        parentView.addView(voiceLayout);

        TextView playDuration = (TextView) voiceLayout.findViewById(R.id
                .tv_voice_play_duration);
        // This tag is replaced by the recording path below when one exists.
        playDuration.setTag("duration");
        playDuration.setOnClickListener(this);
        voicePlayView = (ImageView) voiceLayout.findViewById(R.id.iv_voice_play_voice);
        TextView resetVoice = (TextView) voiceLayout.findViewById(R.id
                .tv_voice_reset);
        Drawable replay = getResources().getDrawable(R.mipmap.ic_reord_onclic);
        replay.setBounds(0, 0, spacing * 2, spacing * 2);
        resetVoice.setCompoundDrawables(replay, null, null, null);
        resetVoice.setCompoundDrawablePadding(spacing / 2);
        resetVoice.setOnClickListener(this);
        // A string tag keeps this control out of the tag-prefix handling in onClick, which its id
        // already routes.
        resetVoice.setTag("reset");
        LinearLayout voiceBackground = (LinearLayout) voiceLayout.findViewById(R.id
                .rl_voice_play_layout_1);
        // The playback bubble takes half the screen width.
        voiceBackground.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT));

        voiceBackground.setOnClickListener(this);
        // While prefilling the dialog may not exist yet; the async callback in fillSkillData sets
        // the length then.
        if (voiceDialog != null) {
            playDuration.setText(voiceDialog.getRecordSeconds() + "s");
        }

        if (voiceTag != null) {
            if (audioPlayer == null) audioPlayer = new AudioHelper();
            String recordePath = audioPlayer.getRecordFilePath();
            if (recordePath != null) {
                // The path becomes the icon's tag so playVoice plays this recording.
                voicePlayView.setTag(recordePath);
                playDuration.setTag(recordePath);
                String tag = (String) childAt.getTag();

                // A local path is stored here; submit sees that it does not start with http and
                // uploads it.
                skillValues.put(voiceTag, recordePath);
                LogUtil.log("playVoiceItemLayout", "tag:" + tag + " , recordePath:" + recordePath);
            }
        }
        this.voiceLayout = parentView;

        return voiceLayout;
    }

    @Override
    public void onLocationResult(LocationEvent loc) {
        if (loc != null && loc.isSuccess()) {
            // The location is stored globally, and only when the lookup succeeded.
            AppConfig.location = CoordTransform.reverseTransform(loc.getLatitude(), loc.getLongitude());
        }
    }

    /**
     * Wraps one price input and checks it on every change, so skillValues holds either its last
     * valid value or null.
     */
    private class EditTextWatcher implements TextWatcher {

        private EditText editText;

        public EditTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            handleEditData(editText);
        }
    }

    /**
     * This checks a price input against the range in its hint and stores it under the EditText's
     * tag. Out-of-range input shows a toast and stores null, as empty input does.
     */
    private void handleEditData(EditText editText) {
        String editHint = editText.getHint().toString();
        // The hint min-max splits into two bounds, e.g. 0-7 gives 0 and 7.
        String[] split = editHint.split("-");
        String value = editText.getText().toString();
        if (!value.equals("")) {
            // Parsed through Double and truncated, so the input compares as an int.
            int currEdit = Double.valueOf(value).intValue();
            int min = Double.valueOf(split[0]).intValue(), max = Double.valueOf(split[1])
                    .intValue();
            // Both bounds are inclusive: with 0-7, 7 is stored and 8 is rejected.
            if (currEdit >= min && currEdit <= max) {
                skillValues.put(((String) editText.getTag()), String.valueOf(currEdit));
            } else {
                // 数值超出范围
                ToastUtils.getInstance().showToast("您输入的值不正确，请重新输入 " + min + "-" + max + "之前的值");
                // Null marks the price invalid; checkRequired treats it as missing.
                skillValues.put(((String) editText.getTag()), null);
            }
        } else {
            // 没填值
            ToastUtils.getInstance().showToast("请输入 " + editHint);
            // An empty input is stored as null too, keeping the key present with no value.
            skillValues.put(((String) editText.getTag()), null);
        }

        LogUtil.log(TAG, "handleEditData: " + editText.getTag() + "    " +
                skillValues.get(editText.getTag()));
    }
}
