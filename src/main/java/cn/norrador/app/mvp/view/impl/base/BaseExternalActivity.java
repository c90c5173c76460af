/*
 * Activity base on top of MvpExternalActivity with the same shared plumbing as BaseActivity,
 * except for orientation locking, fonts, menu-item handling and fragment replacement. onCreate
 * registers with ActivityStack and optionally EventBus, and onDestroy unregisters both. Bus events
 * reach the onEvent and onStickyEvent hooks, permission results go through PermissionHelper, and
 * the menu key is decided by shouldHandleMenuKey.
 */
package cn.norrador.app.mvp.view.impl.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.MvpExternalActivity;
import cn.norrador.app.permission.PermissionHelper;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.xintian.R;

import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity
 */
public abstract class BaseExternalActivity<P extends BasePresenter> extends MvpExternalActivity<P> implements PermissionHelper.PermissionCallbacks, PermissionHelper.PermissionResultListener {
    /**
     * Static and separate from BaseActivity's handler; one instance is shared by every subclass of
     * this class.
     */
    private static Handler handler;
    private boolean destroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.register(this, getClass());
        //EventBus注册
        if (shouldRegisterEventBus()) {
            EventBusUtil.register(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        // Null events are filtered before reaching the overridable hooks.
        if (event != null) {
            onEvent(event);
        }
    }

    /**
     * Sticky delivery also hands over the last sticky Event posted before this activity
     * registered.
     */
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
    protected void onStart() {
        super.onStart();
    }

    protected final Handler getMainHandler() {
        // Lazily created on the main looper without synchronization; first use should be on the
        // main thread.
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        return handler;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shouldRegisterEventBus()) {
            EventBusUtil.unregister(this);
        }
        destroyed = true;
        ActivityStack.unregister(this);
    }

    public void requestPermissionsWithRationale(int requestCode, @NonNull String... perms) {
        PermissionHelper.requestPermissions(
                this,
                getString(R.string.string_main_perms_req_rationale_ask),
                requestCode,
                perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
        // This activity is passed as the listener, so the result arrives in the permission
        // callbacks below.
        PermissionHelper.onRequestPermissionsResult(requestCode, perms, grantResults, this);
    }

    @Override
    public void onPermissionsRationale(int requestCode) {
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> denyList) {
    }

    @Override
    public void onPermissionsPermanentlyDenied(int requestCode, @NonNull List<String> denyList) {
        // Opens the settings dialog only if PermissionHelper finds a permanently denied entry in
        // denyList.
        if (PermissionHelper.somePermissionPermanentlyDenied(this, denyList)) {
            PermissionHelper.showSettingsDialog(BaseExternalActivity.this.getActivity());
        }
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns shouldHandleMenuKey for the menu key without calling super, so the default menu
        // handling never runs for it.
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, event);
        }
        return shouldHandleMenuKey();
    }

    protected boolean shouldHandleMenuKey() {
        return false;
    }
}
