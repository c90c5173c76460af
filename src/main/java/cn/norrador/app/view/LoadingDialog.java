/*
 * Shows a modal dialog with a continuously spinning image and an optional message. The constructor
 * inflates the view and builds the animation once. show() installs that view and starts the spin,
 * and cancel() notifies the CancelListener and stops the spin. Touches outside the dialog never
 * close it, and the back key is routed to cancel().
 */
package cn.norrador.app.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norrador.app.xintian.R;

/**
 * 通用的加载中对话框，可自定义提示信息
 */
public class LoadingDialog extends AlertDialog {
    /**
     * Callback that cancel() runs after the dialog has been cancelled, for example when the back
     * key is pressed.
     */
    public interface CancelListener {
        void onCancel();
    }

    private View dialogView;
    private ImageView loadingImage;
    private String message;
    private int backgroundRes;
    private boolean cancelable;

    private RotateAnimation rotateAnimation;
    private CancelListener cancelListener;

    public LoadingDialog(@NonNull Context context) {
        this(context, R.style.dialogTheme, null, 0);
    }

    public LoadingDialog(@NonNull Context context, String message) {
        this(context, R.style.dialogTheme, message, 0);
    }

    /**
     * The shorter constructors pass the dialogTheme style, and a backgroundRes of 0, which keeps
     * the layout's own image background. Both values are stored before initViews reads them.
     */
    public LoadingDialog(@NonNull Context context, int themeResId, String message, int backgroundRes) {
        super(context, themeResId);
        cancelable = true;

        this.message = message;
        this.backgroundRes = backgroundRes;
        initViews(context);
        setCanceledOnTouchOutside(false);
    }

    private void initViews(Context context) {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_my_loading, null);

        loadingImage = (ImageView) dialogView.findViewById(R.id.dialog_my_loading_iv);
        if (backgroundRes != 0) loadingImage.setBackgroundResource(backgroundRes);

        TextView messageText = (TextView) dialogView.findViewById(R.id.dialog_my_loading_tv);
        if (!TextUtils.isEmpty(message)) messageText.setText(message);

        // The pivot is half the x128 dimension on each axis, in pixels from the image's top-left.
        // The image therefore turns about the centre of a box of that size. A repeat count of -1
        // means infinite, so it spins at a steady rate until cancel() clears it.
        rotateAnimation = new RotateAnimation(0, 360, context.getResources().getDimension(R.dimen.x128) / 2,
                context.getResources().getDimension(R.dimen.x128) / 2);

        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1500);     //设置动画持续周期
        rotateAnimation.setRepeatCount(-1);     //设置重复次数
    }

    @Override
    public void show() {
        super.show();
        // The view is set after super.show() because AlertDialog installs its own layout when
        // first shown; a view set earlier would be replaced.
        setContentView(dialogView);
        loadingImage.startAnimation(rotateAnimation);
    }

    @Override
    public void cancel() {
        super.cancel();
        if (cancelListener != null) cancelListener.onCancel();
        loadingImage.clearAnimation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The back key is consumed in both branches, so it never reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable) {
                cancel();
                handled = true;
            } else handled = true;
        } else handled = super.onKeyDown(keyCode, event);

        return handled;
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }
}
