/*
 * Lazily builds one app-wide object that holds two reused toasts: a standard short toast and a
 * custom-layout toast placed near the bottom. Each call reuses the existing Toast and changes only
 * its text, so the same Toast object is shown again rather than a new one being made. Both are
 * built from the Application returned by MainApp.getInstance.
 */
package cn.norrador.app.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.norrador.app.MainApp;
import cn.norrador.app.xintian.R;

public class ToastUtils {
    private static ToastUtils instance;
    private Toast toast;
    private TextView middleToastText;
    private Toast middleToast;

    private ToastUtils(){}

    public static ToastUtils getInstance() {
        if (instance == null) {
            synchronized (ToastUtils.class) {
                if (instance == null) {
                    instance = new ToastUtils();
                }
            }
        }
        return instance;
    }

    public void showToast(String str){
        if(toast == null) {
            // The first call builds the toast, and setText then applies the text on every call,
            // the first included.
            toast = Toast.makeText(MainApp.getInstance(), str, Toast.LENGTH_SHORT);
        }
        toast.setText(str);
        toast.show();
    }

    @SuppressLint("InflateParams")
    public void showMiddleToast(String str){
        if(null == middleToast){
            Application app = MainApp.getInstance();
            View view = View.inflate(app, R.layout.middle_toast_layout, null);
            middleToastText = view.findViewById(R.id.middle_toast_text);
            middleToastText.setText(str);

            middleToast = new Toast(app);
            middleToast.setView(view);
            middleToast.setDuration(Toast.LENGTH_SHORT);
            // The 50 dp offset, converted to pixels, lifts the toast above the bottom edge.
            // Layout, gravity and duration are set only when the toast is first built; later calls
            // only change the text view.
            middleToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dp2px(MainApp.getInstance(), 50.0F));
        }else{
            middleToastText.setText(str);
        }
        middleToast.show();
    }
}
