package cn.norrador.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class StatusBarUtils {

    private static final int translucentBlack = Color.argb(51, 0, 0, 0);
    private static final int translucentWhite = Color.argb(99, 255, 255, 255);

    /**
     * 设置状态栏颜色
     * @param activity activity
     * @param color color
     */
    public static void setStatusBarColor(Activity activity, int color) {
        // On API 21 and up the window colors the bar itself. A color of -1 leaves the current
        // color unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (color != -1) {
                Window window = activity.getWindow();
                window.setStatusBarColor(color);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup contentView = activity.findViewById(android.R.id.content);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int fakeStatusBarColor = translucentBlack;
            if (color != -1) {
                fakeStatusBarColor = color;
            }
            View statusView = new View(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            statusView.setBackgroundColor(fakeStatusBarColor);
            contentView.addView(statusView, layoutParams);
            ViewCompat.setFitsSystemWindows(statusView, true);
        }
    }

    /**
     * 设置状态栏颜色为半透明(默认黑色)
     * @param activity activity
     */
    public static void setStatusBarColor(Activity activity) {
        // Shortcut for setStatusBarColor with the 51-alpha black.
        setStatusBarColor(activity, translucentBlack);
    }

    /**
     * 获取状态栏高度
     * @param context context
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Returns 0 if the system dimen can't be found.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId > 0){
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 去除状态栏占位
     * @param activity activity
     */
    public static void removeStatusBarPlaceholder(Activity activity){
        // Undoes the placeholder from setStatusBarColor. The last content child is removed only
        // if its height equals the status bar height. Whatever child is then first stops fitting
        // system windows, so it draws under the bar.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        View placeHolderView = contentView.getChildAt(contentView.getChildCount() - 1);
        int statusBarHeight = getStatusBarHeight(activity);
        if(placeHolderView != null && placeHolderView.getLayoutParams()!=null && placeHolderView.getLayoutParams().height==statusBarHeight){
            contentView.removeView(placeHolderView);
        }
        if(contentView.getChildAt(0)!=null){
            ViewCompat.setFitsSystemWindows(contentView.getChildAt(0), false);
        }
    }
}
