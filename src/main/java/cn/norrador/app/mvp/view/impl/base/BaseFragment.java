/*
 * Fragment base that inflates its layout once and reuses that root view, then calls initViews and
 * initData after the presenter is attached. EventBus registration follows the fragment's own
 * lifetime (onCreate to onDestroy), while the presenter follows the view's lifetime. It also
 * offers a shared handler, a post that runs only while the fragment is added, and a helper that
 * sizes a placeholder view to the status bar height.
 */
package cn.norrador.app.mvp.view.impl.base;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.MvpFragment;
import cn.norrador.app.util.StatusBarUtils;

import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment
 */

public abstract class BaseFragment<P extends BasePresenter> extends MvpFragment<P> {
    /**
     * Static and created when the class is initialized, so it uses the looper of the thread that
     * first loads this class and is shared by all instances.
     */
    private static final Handler handler = new Handler();
    protected View rootView;
    private boolean destroyed;
    /**
     * Read by BaseActivity.replaceFragment as the container view id for the transaction.
     */
    private int topInset;

    public int getTopInset() {
        return topInset;
    }

    public void setTopInset(int topInset) {
        this.topInset = topInset;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, so events still arrive while the view is
        // destroyed. Handlers that touch views must check that rootView is usable.
        if (shouldRegisterEventBus()) {
            EventBusUtil.register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root is returned again when the view is recreated, for example on return from
        // the back stack, so initViews runs against views that already hold their old state.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        destroyed = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        if (event != null) {
            onEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEventBusCome(Event event) {
        if (event != null) {
            onStickyEvent(event);
        }
    }

    protected void onEvent(Event event) {

    }

    protected void onStickyEvent(Event event) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the presenter is already created and attached in both
        // hooks.
        initViews();
        initData();
    }

    /**
     * 初始化View
     */
    public void initViews() {

    }

    /**
     * 初始化数据
     */
    public void initData() {

    }

    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shouldRegisterEventBus()) {
            EventBusUtil.unregister(this);
        }
        destroyed = true;
    }

    /**
     * 获取布局文件
     */
    public abstract int getLayoutId();

    protected final Handler getHandler() {
        return handler;
    }

    protected final void postIfAdded(final Runnable runnable) {
        // The added check runs when the message is handled, not when it is posted, so work queued
        // before the fragment is removed is skipped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                runnable.run();
            }
        });
    }

    protected <T extends View> T findView(int id) {
        // Valid only after onCreateView has set rootView; earlier calls throw
        // NullPointerException.
        return (T) rootView.findViewById(id);
    }

    public void applyTopInsetLayout(View view, ViewGroup container) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.MarginLayoutParams layoutParams = null;

            // The params class must match the parent type. Containers other than these three leave
            // the view untouched.
            if (container instanceof LinearLayout) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(getContext()));
            } else if (container instanceof RelativeLayout) {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(getContext()));
            } else if (container instanceof FrameLayout) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(getContext()));
            } else {
                return;
            }

            view.setLayoutParams(layoutParams);
        } else {
            // Below KitKat the placeholder is hidden instead of sized.
            view.setVisibility(View.GONE);
        }
    }
}
