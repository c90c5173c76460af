/*
 * Shared activity base built on MvpActivity. onCreate locks portrait orientation, registers the
 * activity with ActivityStack and optionally with EventBus; onDestroy undoes both in the same
 * order. It also wraps the base context with Calligraphy, forwards bus events to overridable
 * hooks, routes permission results through PermissionHelper, maps the toolbar home item to back,
 * and swaps fragments. Subclasses get a lazily created main-thread handler shared by all
 * instances.
 */
package cn.norrador.app.mvp.view.impl.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.MvpActivity;
import cn.norrador.app.permission.PermissionHelper;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.ReflectUtils;
import cn.norrador.app.xintian.R;

import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity
 */
public abstract class BaseActivity<P extends BasePresenter> extends MvpActivity<P> implements PermissionHelper.PermissionCallbacks, PermissionHelper.PermissionResultListener {
    /**
     * Static, so one handler is shared by every instance of every subclass.
     */
    private static Handler handler;
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁止屏幕旋转
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivityStack.register(this, getClass());
        //EventBus注册
        if (shouldRegisterEventBus()) {
            EventBusUtil.register(this);
        }
    }

    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        // Null events are dropped; subclasses override onEvent or onStickyEvent instead of these
        // subscriber methods.
        if (event != null) {
            onEvent(event);
        }
    }

    /**
     * The sticky subscriber also receives the last sticky Event posted before registration.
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Calls FragmentManager's noteStateNotSaved by reflection before the default back
        // handling, clearing its saved-state flag so a back press after onSaveInstanceState can
        // still pop fragments.
        noteStateNotSaved();
        super.onBackPressed();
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        // Passes this activity as the result receiver, so PermissionHelper reports the outcome to
        // the callback methods below.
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
        // The settings dialog appears only when PermissionHelper confirms at least one denied
        // permission is permanently denied.
        if (PermissionHelper.somePermissionPermanentlyDenied(this, denyList)) {
            PermissionHelper.showSettingsDialog(BaseActivity.this.getActivity());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home item is handled here. It goes through goBack and then
        // onBackPressed, so it shares the reflection step above.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        goBack();
        return true;
    }

    public void goBack() {
        onBackPressed();
    }

    public Activity getActivity() {
        return this;
    }

    protected final Handler getMainHandler() {
        // Lazy and unsynchronized, so the first call should come from the main thread. The handler
        // uses the main looper whichever activity creates it.
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        return handler;
    }

    public BaseFragment replaceFragment(BaseFragment fragment) {
        return replaceFragment(fragment, false);
    }

    protected BaseFragment replaceFragment(BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // The fragment's topInset value is passed as the container view id, so it must hold a view
        // id in this layout before the call.
        fragmentTransaction.replace(fragment.getTopInset(), fragment);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }

        try {
            // Commits even after state is saved, and any exception is discarded. The fragment is
            // returned whether or not the commit succeeded.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
        return fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is never passed to super; shouldHandleMenuKey decides whether it counts as
        // consumed.
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, event);
        }
        return shouldHandleMenuKey();
    }

    protected boolean shouldHandleMenuKey() {
        return false;
    }

    private void noteStateNotSaved() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        ReflectUtils.invokeMethod(fragmentManager, "noteStateNotSaved", null);
    }

    protected boolean isApiLevelAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    protected <T extends View> T findView(int id) {
        // Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment.
        return (T) findViewById(id);
    }

    public void backPress(View view) {
        // Finishes directly, skipping onBackPressed and its reflection step.
        finish();
    }
}
