/*
 * Activity base that wraps each subclass layout in a shell containing two status bar placeholder
 * views and a content frame. onCreate installs the shell and looks up those three views, so
 * subclasses must call setContentView or showContentView only after super.onCreate. Those methods
 * inflate the subclass layout, size one placeholder to the system status bar height on KitKat and
 * above, and add the layout to the frame.
 */
package cn.norrador.app.mvp.view.impl.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.xintian.R;

/**
 * 兼容沉浸式状态栏Activity
 */

public abstract class CompatStatusBarActivity<P extends BasePresenter> extends BaseActivity<P> {
    //虚拟状态栏
    private View statusBarPlace;
    //真实状态栏
    private View immersiveStatusBarPlace;
    //包含View的布局
    private FrameLayout contentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the inherited setContentView directly, because this class's own override expects
        // the shell views to exist already.
        super.setContentView(R.layout.activity_compat_status_bar);

        statusBarPlace = findViewById(R.id.view_status_bar_place);
        immersiveStatusBarPlace = findViewById(R.id.view_immersive_status_bar_place);

        contentContainer = (FrameLayout) findViewById(R.id.frame_layout_content_place);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        // Inflated with a null parent, so layout_ attributes on the layout's root are ignored when
        // it is added to the frame.
        View rootView = LayoutInflater.from(this).inflate(layoutResId, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams params = statusBarPlace.getLayoutParams();
            params.height = getStatusBarHeight();
            statusBarPlace.setLayoutParams(params);
        }

        // Each call adds another child to the frame rather than replacing earlier content.
        contentContainer.addView(rootView);
    }

    public void showContentView(@LayoutRes int layoutResId, boolean isUseBlackStatusBar) {
        View rootView = LayoutInflater.from(this).inflate(layoutResId, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // True sizes the normal placeholder. False sizes the immersive placeholder and makes
            // it visible; the normal one is left unsized.
            if (isUseBlackStatusBar) {
                ViewGroup.LayoutParams params = statusBarPlace.getLayoutParams();
                params.height = getStatusBarHeight();
                statusBarPlace.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = immersiveStatusBarPlace.getLayoutParams();
                params.height = getStatusBarHeight();
                immersiveStatusBarPlace.setLayoutParams(params);
                immersiveStatusBarPlace.setVisibility(View.VISIBLE);
            }
        }

        contentContainer.addView(rootView);
    }

    public void setStatusBarColor(int color) {
        // Both placeholders are colored, so the color holds whichever one showContentView used.
        if (statusBarPlace != null) {
            statusBarPlace.setBackgroundColor(color);

        }
        if (immersiveStatusBarPlace != null) {
            immersiveStatusBarPlace.setBackgroundColor(color);
        }
    }

    public void setAdjustPan() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension. getIdentifier returns 0 when the
        // name is missing, so the height then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
