/*
 * A dialog that offers three actions for one category: go on publishing a skill in it, open the
 * avatar settings web page, or close. setCategoryId must be called before the user taps anything,
 * because both action handlers read categoryId when they run. ButterKnife wires the layout's views
 * and click handlers onto this instance in initView, and each handler dismisses the dialog after
 * it starts its next screen.
 */
package cn.norrador.app.view;

import android.content.Context;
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
import cn.norrador.app.publish.PublishInfoActivity;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.xintian.R;

import java.util.HashMap;

public class AvatarModifierDialog extends AlertDialog {

    private Context context;
    /**
     * Stays null until setCategoryId is called, and is then passed as it stands to the publish
     * screen, the analytics event and the web page parameters.
     */
    private String categoryId;
    @BindView(R.id.ll_dialog_avatar_lll)
    LinearLayout mLinearLayout;
    @BindView(R.id.tv_scroll_notice_close)
    TextView mTvClose;
    @BindView(R.id.tv_dialog_avatar_icon)
    ImageView mTvIcon;
    @BindView(R.id.tv_dialog_avatar_modifier)
    TextView mTvModifier;
    @BindView(R.id.tv_dialog_avatar_publish)
    TextView mTvPublish;

    public AvatarModifierDialog(@NonNull Context context) {
        this(context, R.style.dropDialog);
    }

    /**
     * Every instance goes through this constructor, so initView runs exactly once, before the
     * dialog can be shown.
     */
    protected AvatarModifierDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The view is inflated with no parent because AlertDialog hosts it through setView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_avatar_modifier, null);
        // Looks up the annotated fields in the inflated view and attaches the click handlers, so
        // the fields and handlers work only after this call.
        ButterKnife.bind(this, view);
        setCanceledOnTouchOutside(true);
        // setView takes effect only if it is called before the dialog is first shown, which the
        // constructor guarantees.
        setView(view);
    }

    @OnClick(R.id.tv_dialog_avatar_publish)
    public void continuePublish() {
        PublishInfoActivity.startWithCategory(context, "skill", categoryId);
        // The payload is built by plain string concatenation, so a categoryId of "12" gives
        // {categoryid:12}, and an unset id gives {categoryid:null}.
        MainApp.getInstance().commitBuryingPoint("5", "skillcategory", "{categoryid:" + categoryId + "}");
        dismiss();
    }

    @OnClick(R.id.tv_dialog_avatar_modifier)
    public void modifierAvatar() {
        HashMap<String, String> map = new HashMap<>();
        // The key is spelled as the web page reads it, so it must not be changed on this side
        // alone.
        map.put("catgoryId", categoryId);
        SuperWebViewActivity.openPageWithParams(context, "widget/html/u_set.html", map);
        dismiss();
    }

    @OnClick(R.id.tv_scroll_notice_close)
    public void onClose() {
        dismiss();
    }

    /**
     * Returns this so the call can be chained, for example new
     * AvatarModifierDialog(ctx).setCategoryId(id).show().
     */
    public AvatarModifierDialog setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }
}
