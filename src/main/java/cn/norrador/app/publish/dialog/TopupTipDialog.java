/*
 * A centred dialog prompting the user to top up. It puts a small green dot before each text line
 * in one container. The top-up button opens topup.html with the "pay" parameter from setPayInfo
 * and records a "config_cyj" event, and cancel records "cancel_cyj"; both then dismiss. setPayInfo
 * should be called before the user clicks, otherwise pay is null.
 */
package cn.norrador.app.publish.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.norrador.app.MainApp;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.xintian.R;

import java.util.HashMap;

public class TopupTipDialog extends AlertDialog {
    @BindView(R.id.tv_dialog_topup)
    TextView mTvTopup;
    @BindView(R.id.tv_dialog_topup_cancle)
    TextView mTvCancle;

    /**
     * Null until setPayInfo is called; passed unchanged as the "pay" page parameter.
     */
    private String payInfo;

    public TopupTipDialog(@NonNull Context context) {
        this(context, R.style.commonDialog);
    }

    protected TopupTipDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_topup_tip, null);
        ButterKnife.bind(this, layout);
        setView(layout);
        // A touch outside does not close it, so the user has to choose top-up or cancel.
        setCanceledOnTouchOutside(false);

        // Every child of this container must be a TextView or the cast throws; bounds
        // (10,10,15,15) give a 5×5 px dot, and 25 px separates it from the text.
        LinearLayout llParent = (LinearLayout) layout.findViewById(R.id.ll_dialog_topup_ll);
        for (int i = 0; i < llParent.getChildCount(); i++) {
            TextView textView = (TextView) llParent.getChildAt(i);
            Drawable topDrawable = context.getResources().getDrawable(R.drawable.shape_bg_green_circle);
            topDrawable.setBounds(10, 10, 15, 15);
            textView.setCompoundDrawablePadding(25);
            textView.setCompoundDrawables(topDrawable, null, null, null);
        }
    }


    /**
     * The event is recorded after the page is opened, and the dialog closes last.
     */
    @OnClick(R.id.tv_dialog_topup)
    public void onTopup() {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("pay", payInfo);
        SuperWebViewActivity.openPageWithParams(getContext(), "widget/html/topup.html", extra);
        MainApp.getInstance().commitBuryingPoint("5", "config_cyj", "");
        dismiss();
    }

    @OnClick(R.id.tv_dialog_topup_cancle)
    public void onTopupCancle() {
        MainApp.getInstance().commitBuryingPoint("5", "cancel_cyj", "");
        dismiss();
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // 75% of the display width, e.g. 1080 px gives 810 px, with height wrapping the content.
        p.width = (int) (d.getWidth() * 0.75);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
        dialogWindow.setBackgroundDrawableResource(R.drawable.shape_bg_while_stroke_no_padding);
    }
}
