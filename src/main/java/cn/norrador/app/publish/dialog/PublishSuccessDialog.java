/*
 * A dialog shown after a skill is published or modified, a requirement is published, or a service
 * is booked. setup builds an HTML message around skillName and sets where closing leads, so
 * setSkillName and setModify must be called before it. Closing opens the skill list page, calls
 * the booking callback, or opens the requirement detail page with the id. show() sizes the window
 * to 80% of the screen width and gives the logo area a fixed aspect ratio.
 */
package cn.norrador.app.publish.dialog;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.norrador.app.publish.yueta.YuetaCallback;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.xintian.R;

import java.util.HashMap;

/**
 * 发布成功交互
 */
public class PublishSuccessDialog extends AlertDialog {

    @BindView(R.id.tv_dailog_psh_success_title_skill)
    TextView mTvStatus;
    @BindView(R.id.iv_dialog_psh_success_close)
    ImageView mIvClose;
    @BindView(R.id.ll_dialog_psh_success)
    RelativeLayout mLlLogo;

    /**
     * -1 marks a skill publish; setup writes it and onClose reads it to pick where to go.
     */
    private int needId;
    private String skillName;
    private View contentView;
    private boolean modify;
    /**
     * Both the callback and yuetaId must be non-null for onClose to call the callback instead of
     * opening the detail page.
     */
    private YuetaCallback yuetaCallback;
    private String yuetaId;

    public PublishSuccessDialog(@NonNull Context context) {
        this(context, R.style.commonDialog);
    }

    /**
     * Reached only through the public constructor, which passes the commonDialog style.
     */
    private PublishSuccessDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        contentView = View.inflate(context, R.layout.dialog_publish_success, null);
        // Binding here makes mTvStatus and mLlLogo available before setup and show use them.
        ButterKnife.bind(this, contentView);
        setView(contentView);
        // A touch outside does not close the dialog, so the close icon, which runs onClose, is the
        // intended way out.
        setCanceledOnTouchOutside(false);
    }

    /**
     * For example, needId 42 with a callback and id "7" calls onSuccess("42", "7"); without them
     * it opens requireDtl.html with needid=42. The dialog is dismissed in every case.
     */
    @OnClick(R.id.iv_dialog_psh_success_close)
    public void onClose() {
        if (needId == -1) {
            SuperWebViewActivity.openPage(getContext(), "widget/html/u_skill_list.html");
        } else {
            //跳转需求详情页
            String value = String.valueOf(needId);
            HashMap<String, String> extra = new HashMap<>();
            extra.put("needid", value);
            if (yuetaCallback != null && yuetaId != null) {
                yuetaCallback.onSuccess(value, yuetaId);
            } else {
                SuperWebViewActivity.openPageWithParams(getContext(), "widget/html/requireDtl.html", extra);
            }
        }
        dismiss();
    }

    /**
     * @param needId        -1：技能发布
     * @param isNeedPublish true：需求发布，false：预约服务
     */
    public PublishSuccessDialog setup(int needId, boolean isNeedPublish, YuetaCallback callback, String id) {
        this.needId = needId;
        yuetaCallback = callback;
        yuetaId = id;
        String msg;
        // The skill wording is used only when needId is -1; otherwise isNeedPublish picks the
        // requirement or the booking wording. skillName is joined into the HTML as is, so a null
        // name shows as "null".
        if (needId == -1 && mTvStatus != null) {
            if (isModify()) {
                msg = "\u6210\u529f\u4fee\u6539\u4e86 <font color='#7ebd25' size='16'>" + skillName + "</font> \u6280\u80fd";
            } else {
                msg = "\u6210\u529f\u53d1\u5e03\u4e86 <font color='#7ebd25' size='16'>" + skillName + "</font> \u6280\u80fd";
            }
        } else if (isNeedPublish) {
            msg = "\u6210\u529f\u53d1\u5e03\u4e86 <font color='#7ebd25' size='16'>" + skillName + "</font> \u9700\u6c42";
        } else {
            msg = "\u6210\u529f\u9884\u7ea6Ta\u7684 <font color='#7ebd25' size='16'>" + skillName + "</font> \u670d\u52a1";
        }
        setMessageHtml(msg);
        return this;
    }

    /**
     * API 24 and later use the two-argument fromHtml with legacy mode; older versions use the
     * one-argument form.
     */
    private void setMessageHtml(String msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTvStatus.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mTvStatus.setText(Html.fromHtml(msg));
        }
    }

    private boolean isModify() {
        return modify;
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            Display display = dialogWindow.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            // Example: a 1080 px display gives width 864, logo height 864*728/900 = 698 after
            // integer division, and bottom padding 69.
            int width = (int) (display.getWidth() * 0.8);
            layoutParams.width = width;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(layoutParams);
            dialogWindow.setBackgroundDrawableResource(R.drawable.shape_bg_while_stroke_no_padding);

            // The cast requires mLlLogo's parent to be a LinearLayout, even though mLlLogo itself
            // is a RelativeLayout.
            LinearLayout.LayoutParams logoLayoutParams = (LinearLayout.LayoutParams) mLlLogo.getLayoutParams();
            logoLayoutParams.width = width;
            logoLayoutParams.height = width * 728 / 900;
            contentView.setPadding(0, 0, 0, logoLayoutParams.height / 10);
            mLlLogo.setLayoutParams(logoLayoutParams);
        }
    }

    /**
     * Returns this so calls can chain before setup.
     */
    public PublishSuccessDialog setSkillName(String name) {
        this.skillName = name;
        return this;
    }

    public PublishSuccessDialog setModify(boolean isModify) {
        this.modify = isModify;
        return this;
    }

}
