/*
 * A portrait base activity that first shows a loading layout, tracks location while resumed, and
 * swaps to an error screen with a reload button when loading fails. onCreate sets the loading
 * layout and then starts a LocationHelper, which also seeds AppConfig.location from the last fix.
 * Location updates start in onResume and stop in onPause and onDestroy. On showError the content
 * is replaced by an error layout, and its reload button shows a dialog and, 1.5 seconds later,
 * calls the subclass's reload(); hideLoading closes that dialog.
 */
package cn.norrador.app.publish.baseload;

import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.norrador.app.AppConfig;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.BaseActivity;
import cn.norrador.app.util.CoordTransform;
import cn.norrador.app.util.LocationHelper;
import cn.norrador.app.util.StatusBarUtils;
import cn.norrador.app.util.ToastUtils;
import cn.norrador.app.usercenter.model.UserCenterPresenter;
import cn.norrador.app.xintian.R;

import com.amap.api.maps2d.model.LatLng;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载页基类
 */
public abstract class BaseLoadActivity<L extends BasePresenter> extends BaseActivity<L>
        implements UserCenterPresenter.LoadView, LocationHelper.LocationCallback {
    /**
     * Created on the first reload click in showError and reused on later clicks; it is closed by
     * hideLoading, by showError and by onDestroy.
     */
    protected AlertDialog loadingDialog;
    /**
     * Assigned in onCreate before onResume can run, so the lifecycle methods use it without a null
     * check.
     */
    protected LocationHelper locationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarUtils.setStatusBarColor(this);
        // This layout becomes child 0 of the content view, which is the child setContentLayout
        // later replaces.
        setContentView(R.layout.activity_loading);
        initLocation();
    }


    /**
     * Replaces only the view at index 0 of the window's content container, keeping the activity
     * itself, then reapplies the status bar colour; it relies on onCreate's setContentView having
     * put a child there.
     */
    protected void setContentLayout(int layoutId) {
        ViewGroup viewGroup = (ViewGroup) getWindow().findViewById(android.R.id.content);
        viewGroup.removeViewAt(0);
        View layout = View.inflate(this, layoutId, null);
        viewGroup.addView(layout, 0);
        StatusBarUtils.setStatusBarColor(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initLocation has already started locating once in onCreate, so the first resume calls
        // startLocating a second time.
        locationHelper.startLocating();
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationHelper.stopLocating();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationHelper.stopLocating();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 定位获取经纬度
     */
    private void initLocation() {
        // Starts the helper at once. It then seeds AppConfig.location from the last known
        // fix. If there is no fix, the stored value is left unchanged.
        locationHelper = new LocationHelper(this, this);
        locationHelper.startLocating();

        Location location = locationHelper.getLastLocation();
        if (location != null) {
            LatLng latLng = CoordTransform.reverseTransform(location.getLatitude(), location.getLongitude());
            AppConfig.location = new LatLng(latLng.latitude, latLng.longitude);
        }
    }

    /**
     * Each call inflates a fresh error layout, so the listener below is attached to the new reload
     * button.
     */
    @Override
    public void showError(String error) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ToastUtils.getInstance().showToast("\u52a0\u8f7d\u51fa\u9519\u4e86...");
        setContentLayout(R.layout.activity_error);
        // The dialog reuses the loading layout as its view and is built only once per activity.
        findViewById(R.id.bt_error_reload).setOnClickListener(v -> {
            if (loadingDialog == null) {
                loadingDialog = new AlertDialog.Builder(this).create();
                loadingDialog.setView(LayoutInflater.from(this).inflate(R.layout.activity_loading, null));
                loadingDialog.setCanceledOnTouchOutside(true);
            }
            loadingDialog.show();

            // Sizing is applied after show(): 75% of the display width, e.g. 1080 px gives 810 px,
            // with height wrapping the content.
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            Window window = loadingDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int) (defaultDisplay.getWidth() * 0.75);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            loadingDialog.getWindow().setAttributes(layoutParams);

            // Each click makes its own one-shot timer, so repeated clicks call reload() once per
            // click; cancel in finally ends the timer thread even if reload throws.
            final Timer reloadTimer = new Timer();
            reloadTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        reload();
                    } finally {
                        reloadTimer.cancel();
                    }
                }
            }, 1500);
        });

    }

    /**
     * Subclasses restart loading here; it is called on the Timer thread, not the main thread.
     */
    protected abstract void reload();

    /**
     * Only closes the dialog; it does not restore the loading layout.
     */
    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
