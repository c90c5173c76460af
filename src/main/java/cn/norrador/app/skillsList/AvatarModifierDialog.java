/*
 * Shows a dialog with three actions for a skill category: continue to the skill info screen, open
 * the u_set web page, or close. The constructor inflates the layout and wires the click handlers
 * through ButterKnife. setCategoryId should be called before any click, because both actions read
 * categoryId only when clicked and pass whatever value is stored, null included. Each action
 * dismisses the dialog after starting its screen.
 */
package cn.norrador.app.skillsList;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.norrador.app.MainApp;
import cn.norrador.app.publish.skill.SkillInfoActivity;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.xintian.R;

import java.util.HashMap;

/**
 * 发布技能，自定义提示对话框
 */
public class AvatarModifierDialog extends AlertDialog {
    /**
     * Kept so the click handlers can start activities; it is the context given to the constructor.
     */
    private Context context;
    @BindView(R.id.tv_scroll_notice_close)
    TextView mTvClose;
    @BindView(R.id.tv_dialog_avatar_icon)
    ImageView mTvIcon;
    @BindView(R.id.tv_dialog_avatar_modifier)
    TextView mTvModifier;
    @BindView(R.id.tv_dialog_avatar_publish)
    TextView mTvPublish;
    @BindView(R.id.ll_dialog_avatar_lll)
    LinearLayout mLinearLayout;
    private String categoryId;

    public AvatarModifierDialog(@NonNull Context context) {
        // Uses the dropDialog style as the default theme.
        this(context, R.style.dropDialog);
    }

    protected AvatarModifierDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated with no parent because setView attaches it to the dialog; bind must run first
        // so the annotated fields and click methods are wired before the view is used.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_avatar_modifier, null);
        ButterKnife.bind(this, view);
        setCanceledOnTouchOutside(true);
        setView(view);
    }

    @OnClick(R.id.tv_dialog_avatar_publish)
    public void continuePublish() {
        Intent intent = new Intent(context, SkillInfoActivity.class);
        // The extra key is categoryid, while the web page action below sends the same value under
        // catgoryId.
        intent.putExtra("categoryid", categoryId);
        context.startActivity(intent);
        // Records a tracking event with code 5 and the id in braced text built by concatenation,
        // e.g. id 12 gives {categoryid:12} and a null id gives {categoryid:null}.
        MainApp.getInstance().commitBuryingPoint("5",
                "skillcategory", "{categoryid:" + categoryId + "}");
        dismiss();
    }

    @OnClick(R.id.tv_dialog_avatar_modifier)
    public void modifierAvatar() {
        HashMap<String, String> map = new HashMap<>();
        map.put("catgoryId", categoryId);
        SuperWebViewActivity.openPageWithParams(context, "widget/html/u_set.html", map);
        dismiss();
    }

    @OnClick(R.id.tv_scroll_notice_close)
    public void onClose() {
        dismiss();
    }

    /**
     * Returns this so the call can be chained, as in new
     * AvatarModifierDialog(ctx).setCategoryId(id).show().
     */
    public AvatarModifierDialog setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }
}
