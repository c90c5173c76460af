/*
 * Shows the coupon layout in a content-sized dialog centred on screen, closed either by its close
 * area or by a touch outside. The view is inflated in the constructor and installed in show()
 * after the base dialog has created its own layout.
 */
package cn.norrador.app.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.norrador.app.xintian.R;

public class CouponDialog extends AlertDialog {

    private Context context;
    private View contentView;

    /**
     * Defaults to the dialogTheme style.
     */
    public CouponDialog(@NonNull Context context) {
        this(context,R.style.dialogTheme);
    }

    public CouponDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    private void init(){
        contentView = View.inflate(context,R.layout.dialog_coupon,null);
        contentView.findViewById(R.id.dialog_coupon_close_layout).setOnClickListener(v->{
            cancel();
        });
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        setContentView(contentView);
        Window window = this.getWindow();
        if(window!=null){
            WindowManager.LayoutParams params = window.getAttributes();
            // Both dimensions wrap the content, unlike the full-width list dialogs.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

}
