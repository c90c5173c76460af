/*
 * Shows a dialog after a skill, need or service booking is published, with a highlighted HTML
 * status line and a logo area sized to the screen. Callers chain setTitle and setModify before
 * setResult, because setResult reads title and isModify to build its text, then call show. show
 * makes the window 80% of the display width and scales the logo area to match. Closing it opens a
 * skill list page or the need detail page, chosen by the stored needId, and dismisses the dialog.
 */
package cn.norrador.app.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.xintian.R;

import java.util.HashMap;

/**
 *  类：【发布服务/需求】对话框
 */
public class PublishSuccessDialog extends AlertDialog {
    private String title;
    private boolean isModify;
    private int needId;
    private View contentView;

    public PublishSuccessDialog(@NonNull Context context) {
        this(context, R.style.commonDialog);
    }

    private PublishSuccessDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    /** 初始化 */
    private void initView(Context context) {
        contentView = View.inflate(context, R.layout.dialog_publish_success, null);
        // Fills the @BindView fields and wires onClose to the close icon inside contentView, so
        // mTvStatus is usable as soon as the constructor returns.
        ButterKnife.bind(this, contentView);
        setView(contentView);
        // Taps outside do not dismiss; the dialog is left through the close icon or the back key.
        setCanceledOnTouchOutside(false);
    }

    @BindView(R.id.ll_dialog_psh_success)
    RelativeLayout mLlLogo;
    @BindView(R.id.iv_dialog_psh_success_close)
    ImageView mIvClose;

    @BindView(R.id.tv_dailog_psh_success_title_skill)
    TextView mTvStatus;

    @OnClick({R.id.iv_dialog_psh_success_close})
    public void onClose() {
        // needId -1 marks a skill and opens the skill list; any other value, including the default
        // 0 when setResult was never called, opens the need detail page with needid as a
        // parameter.
        if (needId == -1) {
            SuperWebViewActivity.openPage(getContext(), "widget/html/u_skill_list.html");
        }else {
            // 跳转到需求详情
            HashMap<String, String> params = new HashMap<>();
            params.put("needid", String.valueOf(needId));
            SuperWebViewActivity.openPageWithParams(getContext(), "widget/html/requireDtl.html", params);
        }
        dismiss();
    }

    public PublishSuccessDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public PublishSuccessDialog setModify(boolean isModify) {
        this.isModify = isModify;
        return this;
    }

    /***
     * 设置内容
     * @param needId ：需求id
     * @param isDemand ：是否是需求
     */
    public PublishSuccessDialog setResult(int needId , boolean isDemand) {
        String htmlStatus;
        this.needId = needId;
        // Example: needId -1, isModify false, title "Java" gives 成功发布了 + green "Java" + 技能.
        // Otherwise isDemand picks between the published-need text and the booked-service text;
        // isDemand is ignored for skills.
        if (needId == -1 && mTvStatus != null) {
            if (isModified())
                htmlStatus = "成功修改了 <font color='#7ebd25' size='16'>" + title + "</font>" + " 技能";
            else
                htmlStatus = "成功发布了 <font color='#7ebd25' size='16'>" + title + "</font>" + " 技能";
        } else {
            if (isDemand) {
                htmlStatus = "成功发布了 <font color='#7ebd25' size='16'>" + title + "</font>" + " 需求";
            } else {
                htmlStatus = "成功预约Ta的 <font color='#7ebd25' size='16'>" + title + "</font>" + " 服务";
            }
        }
        setStatusHtml(htmlStatus);
        return this;
    }

    private void setStatusHtml(String html) {
        // From API 24 the two-argument overload is used, and flags 0 is the legacy parsing mode,
        // matching the older one-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTvStatus.setText(Html.fromHtml(html, 0));
        } else {
            mTvStatus.setText(Html.fromHtml(html));
        }
    }

    private boolean isModified() {
        return isModify;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            /**使dialog宽度为屏幕的4/5*/
            WindowManager m = window.getWindowManager();
            Display d = m.getDefaultDisplay();
            WindowManager.LayoutParams p = window.getAttributes();
            // Example: a 1080-pixel-wide display gives width 864, a logo height of 864*728/900 =
            // 698 by integer division, and a bottom padding of 698/10 = 69.
            int width = (int) (d.getWidth() * 0.8);
            p.width = width;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            p.gravity = Gravity.CENTER;
            window.setAttributes(p);

            window.setBackgroundDrawableResource(R.drawable.shape_bg_while_stroke_no_padding);

            // The cast requires the logo's parent in the layout to be a LinearLayout; its size is
            // set to the window width so it spans the dialog.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLlLogo.getLayoutParams();
            params.width = width;
            params.height = width * 728 / 900;

            contentView.setPadding(0,0,0,params.height/10);

            mLlLogo.setLayoutParams(params);
        }
    }
}
