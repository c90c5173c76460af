/*
 * Shows a group of earnest-money options from a JSON description, with a status header above them
 * and an optional coupon laid over the first option. setJSONObject hands the JSON to a
 * SelectTextViewLayout grid, which builds one item per entry of "values". Each checked entry, and
 * later each clicked item or the coupon, passes its "extend" object to applyExtend, which fills
 * the header image, label and progress bar, or hides the header. Once the grid has a size,
 * showFreeQuan copies the first grid item's text, size and padding onto the coupon and hides that
 * item beneath it. Chosen pairs gather in dataMap, which getDataMap merges with the grid's own
 * map.
 */
package cn.norrador.app.publish.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.util.ImageLoader;
import cn.norrador.app.util.LogUtil;
import cn.norrador.app.view.ZhuxingView;
import cn.norrador.app.xintian.R;


import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the grid's TextViewListener, so every click on a grid item, whether it selects or
 * deselects, reaches onItemSelected.
 */
public class EarnestMoneyLayout extends LinearLayout implements SelectTextViewLayout.TextViewListener {

    private static final String TAG = "EarnestMoneyLayout";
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
    private SelectTextViewLayout selectLayout;
    private ViewGroup freeQuanView;
    private Context context;
    /**
     * Name-to-value pairs chosen through this view: filled by onItemSelected, showFreeQuan and the
     * coupon's click handler, and merged with the grid's map in getDataMap.
     */
    private HashMap<String, String> dataMap;
    private JSONObject jsonObject;
    /**
     * The values entry that drives the coupon; it is null until showFreeQuan finds a tagged entry,
     * and getDataMap skips the coupon while it is null.
     */
    private JSONObject freeQuanJson;

    public EarnestMoneyLayout(Context context) {
        this(context, null);
    }

    public EarnestMoneyLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EarnestMoneyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.dataMap = new HashMap<>();
        setOrientation(LinearLayout.VERTICAL);

        // The header is bound first so the @BindView fields exist before applyExtend touches them.
        View view = View.inflate(context, R.layout.include_cyj_selected_status, null);
        ButterKnife.bind(this, view);
        addView(view);

        RelativeLayout relativeLayout = new RelativeLayout(this.context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(layoutParams);

        relativeLayout.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white));

        selectLayout = new SelectTextViewLayout(context);
        selectLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        relativeLayout.addView(selectLayout);

        // Added after the grid inside the same RelativeLayout, so the coupon draws over the grid's
        // top-left corner; it stays hidden until showFreeQuan finds a tagged entry.
        freeQuanView = (ViewGroup) View.inflate(this.context, R.layout.item_yue_ta_free_quan, null);

        freeQuanView.setVisibility(GONE);
        relativeLayout.addView(freeQuanView);

        selectLayout.setTextViewListener(this);
        // The grid applies item margins only to items it creates later, so they must be set here,
        // before setJSONObject; setPadding below is the grid's own padding.
        selectLayout.setItemMargins(20, 20, 20, 20);
        selectLayout.setPadding(20, 20, 20, 20);

        addView(relativeLayout);
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    /**
     * Replaces the JSON and rebuilds from it; throws JSONException if the grid's required keys, or
     * any entry's checked flag, are missing.
     */
    public void setJSONObject(JSONObject jsonObject) throws JSONException {
        this.jsonObject = jsonObject;
        bindValues();
    }

    private void bindValues() throws JSONException {
        // Registered before the grid is filled so that the first size change after its items are
        // added runs showFreeQuan. It runs again on every later size change, always covering grid
        // child 0, and JSON errors there are only printed.
        selectLayout.setSizeChangedListener(((w, h) -> {
            try {
                showFreeQuan((TextView) selectLayout.getChildAt(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }));
        selectLayout.setJSONObject(jsonObject);

        // The grid has already styled the checked items; this loop only applies their header, so
        // when several are checked the last one's extend is the one shown.
        JSONArray jsonArray = jsonObject.getJSONArray("values");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject.getBoolean("checked")) {
                applyExtend(jsonObject);
            }
        }
    }

    private void applyExtend(JSONObject jsonObject) throws JSONException {
        // An entry without an extend object hides the whole header group; otherwise the group is
        // shown and refilled.
        JSONObject extend = jsonObject.optJSONObject("extend");
        if (extend == null) {
            mLlCyjSelectorGroup.setVisibility(GONE);
            return;
        } else {
            mLlCyjSelectorGroup.setVisibility(VISIBLE);
        }

        // The cast needs an Activity context. The GlideConfiguration suffix is appended to the
        // progresspicture URL to request a 120 by 120 image.
        ImageLoader.getInstance().load((Activity) context, extend.getString("progresspicture") + GlideConfiguration.buildResizeUrl(120, 120, true), mIvCyjBiaoqing, GlideConfiguration.getDefaultOptions());

        // The label keeps tag1's non-digit text and shows its digits in colour: "Rate 35%" becomes
        // "Rate " after both replaceAll calls, so the markup reads "Rate  : " followed by a
        // coloured "35%".
        String tag1 = extend.getString("tag1");
        String textSize = tag1.replaceAll("\\d+", "");
        String replaceAll = textSize.replaceAll("%", "");

        String str = replaceAll + " : <font color='#FFC117' size='18'>" + extractDigits(tag1) + "%</font>";
        mTvOnInvitation.setText(Html.fromHtml(str));

        mCyjSelectorProgress.setProgress(extend.getInt("progress"));
        // Each new left offset reported by the progress view moves the header icon to it. If the
        // icon has no params yet, a square of dimension x40 is made; the cast requires the icon's
        // parent to be a RelativeLayout.
        mCyjSelectorProgress.setChangeListener(leftMargin -> {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvCyjBiaoqing.getLayoutParams();
            if (params == null) {
                int iconWH = getResources().getDimensionPixelOffset(R.dimen.x40);
                params = new RelativeLayout.LayoutParams(iconWH, iconWH);
            }
            params.leftMargin = leftMargin;
            mIvCyjBiaoqing.setLayoutParams(params);
        });
    }

    /**
     * Joins every digit of src in order and drops everything else: "a1b2c3" gives "123", and a
     * string with no digits gives an empty string.
     */
    private String extractDigits(String src) {
        Pattern p = Pattern.compile("[0-9]");
        Matcher m = p.matcher(src);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            sb.append(m.group());
        }
        return sb.toString();
    }

    /**
     * The grid calls this after each click, on deselect as well as select, so the header and
     * dataMap follow the last item clicked either way. The put overwrites any earlier value,
     * unlike the grid's comma-joined multi-choice values.
     */
    @Override
    public void onItemSelected(TextView textView, int childCount) throws JSONException {
        JSONObject jsonObject = (JSONObject) textView.getTag();
        Log.i(TAG, "onSelected: " + jsonObject.toString());
        try {
            applyExtend(jsonObject);
            dataMap.put(jsonObject.getString("name"), jsonObject.getString("value"));

            // A grid click clears the selected look of the first child of freeQuanView's first
            // child; that child must be a RelativeLayout.
            RelativeLayout childAt = (RelativeLayout) freeQuanView.getChildAt(0);
            if (childAt.getChildAt(0) instanceof TextView) {
                childAt.getChildAt(0).setSelected(false);
                ((TextView) childAt.getChildAt(0)).setTextColor(ContextCompat.getColor(context, R.color.text_weak_black));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first values entry that has a tag object becomes the coupon; if there is none, the
     * method returns and the coupon stays hidden.
     */
    private void showFreeQuan(TextView view) throws JSONException {
        JSONArray array = jsonObject.getJSONArray("values");

        JSONObject jsonQuan = null;

        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            if ((jsonObject).optJSONObject("tag") != null) {
                jsonQuan = jsonObject;
                break;
            }
        }

        if (jsonQuan == null) return;

        JSONObject tag = jsonQuan.optJSONObject("tag");
        if (tag == null) return;

        freeQuanView.setVisibility(VISIBLE);

        String freeText = tag.getString("text");
        TextView tvQuan = (TextView) freeQuanView.findViewById(R.id.tv_yue_ta_cyj_quan);
        TextView tvFree = (TextView) freeQuanView.findViewById(R.id.tv_yue_ta_cyj_free);
        // 8 is in sp, the default unit of setTextSize(float). The coupon text instead copies
        // view's size in pixels, so the two match exactly.
        tvFree.setTextSize(8);
        tvFree.setText(freeText);

        // The coupon's selected state comes from the entry's checked flag; when it is checked, its
        // name and value go straight into dataMap.
        tvQuan.setSelected(jsonQuan.getBoolean("checked"));
        tvQuan.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize());
        tvQuan.setText(view.getText().toString());

        if (tvQuan.isSelected()) {
            tvQuan.setTextColor(ContextCompat.getColor(context, R.color.white));
            dataMap.put(jsonQuan.getString("name"), jsonQuan.getString("value"));
        } else {
            tvQuan.setTextColor(ContextCompat.getColor(context, R.color.text_weak_black));
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsQuan = (RelativeLayout.LayoutParams) tvQuan.getLayoutParams();

        // The measured size is read in a posted runnable so that it is taken after the pending
        // layout pass rather than before the grid item is laid out.
        view.post(() -> {
            layoutParamsQuan.width = view.getMeasuredWidth();
            layoutParamsQuan.height = view.getMeasuredHeight();
            tvQuan.setLayoutParams(layoutParamsQuan);
        });

        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();

        tvQuan.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        tvQuan.setSelected(jsonQuan.getBoolean("checked"));

        LogUtil.log(TAG, "padding     " + paddingLeft + "     " + paddingTop + "      " + paddingRight + "        " + paddingBottom + "        " + layoutParamsQuan.width + "         " + layoutParamsQuan.height);
        // The coupon is shifted 10 px left and 10 px down from the top-left corner of the white
        // container.
        MarginLayoutParams layoutParams1 = (MarginLayoutParams) freeQuanView.getLayoutParams();
        if (layoutParams1 == null) {
            layoutParams1 = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        LogUtil.log(TAG, "margin--     " + layoutParams.leftMargin + "   " + layoutParams.topMargin + "    " + layoutParams.rightMargin + "  " + layoutParams.bottomMargin);
        layoutParams1.setMargins(-10, 10, 0, 0);
        LogUtil.log(TAG, "margin     " + layoutParams1.leftMargin + "     " + layoutParams1.topMargin + "      " + layoutParams1.rightMargin + "        " + layoutParams1.bottomMargin);
        freeQuanView.setLayoutParams(layoutParams1);

        // INVISIBLE rather than GONE keeps the grid item's cell in the layout, so the other items
        // stay put and the coupon covers that cell.
        view.setVisibility(INVISIBLE);

        JSONObject quanItem = jsonQuan;
        // Kept so getDataMap can add the coupon's pair while the coupon is selected.
        freeQuanJson = jsonQuan;
        // Clicking the coupon deselects every grid item on screen but leaves the grid's own map
        // untouched, so those pairs still reach getDataMap. A second click keeps the coupon
        // selected; only a grid click clears it.
        tvQuan.setOnClickListener(v -> {
            for (int i = 0; i < selectLayout.getChildCount(); i++) {
                View child = selectLayout.getChildAt(i);

                if (child instanceof TextView) {
                    child.setSelected(false);
                    ((TextView) child).setTextColor(ContextCompat.getColor(context, R.color.text_weak_black));
                }
            }
            tvQuan.setSelected(true);
            tvQuan.setTextColor(ContextCompat.getColor(context, R.color.white));

            try {
                applyExtend(quanItem);

                dataMap.put(quanItem.getString("name"), quanItem.getString("value"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    /**
     * Each call copies the grid's current selections into this map, so keys the grid has since
     * removed stay here. For a name used by both, a selected coupon's value is kept.
     */
    public HashMap<String, String> getDataMap() {
        dataMap.putAll(selectLayout.getDataHashMap());
        if (freeQuanJson != null && freeQuanView.findViewById(R.id.tv_yue_ta_cyj_quan).isSelected()) {
            dataMap.put(freeQuanJson.optString("name"), freeQuanJson.optString("value"));
        }
        return dataMap;
    }
}
