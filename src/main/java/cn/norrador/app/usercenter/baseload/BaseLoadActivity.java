/*
 * Base for screens that load remote data. onCreate shows the loading layout in portrait and starts
 * location updates, and subclasses later swap in real content through replaceContent or
 * replaceContentWithColor. When a load fails, showError puts up an error layout whose button shows
 * a loading dialog and calls the subclass's reload after a delay. hideLoading dismisses that
 * dialog once data arrives. The location helper is restarted in onResume and stopped in onPause
 * and onDestroy.
 */
package cn.norrador.app.usercenter.baseload;

import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.norrador.app.AppConfig;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.BaseActivity;
import cn.norrador.app.usercenter.model.UserCenterPresenter;
import cn.norrador.app.util.CoordTransform;
import cn.norrador.app.util.LocationHelper;
import cn.norrador.app.util.StatusBarUtils;
import cn.norrador.app.util.ToastUtils;
import cn.norrador.app.xintian.R;

import com.amap.api.maps2d.model.LatLng;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseLoadActivity <L extends BasePresenter> extends BaseActivity<L> implements UserCenterPresenter.LoadView,LocationHelper.LocationCallback {

	protected AlertDialog loadingDialog;
	protected LocationHelper locationHelper;

	@Override
	public void showError( String msg) {
		if (loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		ToastUtils.getInstance().showToast("加载出错了...");
		replaceContent(R.layout.activity_error);
		findViewById(R.id.bt_error_reload).setOnClickListener(v -> {
			// The dialog is built on the first retry and reused on later clicks, so repeated taps
			// show the same dialog.
			if (loadingDialog==null) {
				loadingDialog = new AlertDialog.Builder(this).create();
				loadingDialog.setView(LayoutInflater.from(this).inflate(R.layout.activity_loading,null));
				loadingDialog.setCanceledOnTouchOutside(true);
			}
			loadingDialog.show();
			int width = this.getWindowManager().getDefaultDisplay().getWidth();
			//对话框的参数设置
			WindowManager.LayoutParams l = loadingDialog.getWindow().getAttributes();
			// For example, a 1080-pixel-wide display gives a dialog 810 pixels wide.
			l.width = (int) (width * 0.75) ; // 宽度设置为屏幕的0.75
			l.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			l.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			loadingDialog.getWindow().setAttributes(l);  //设置参数
			// Each click starts its own Timer. The task fires once after 1500 ms and cancels its
			// timer in finally, so the timer thread ends even if reload throws. reload therefore
			// runs on that timer thread, not on the main thread.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						reload();
					} finally {
						timer.cancel();
					}
				}
			}, 1500);
		});
	}

	@Override
	public void hideLoading() {
		if (loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	protected abstract void reload();
	/**
	 * Same swap as replaceContent, but a resId of 0 removes the status bar placeholder instead of
	 * colouring the bar.
	 */
	protected void replaceContentWithColor(int layoutId, @ColorRes int resId){
		ViewGroup viewGroup = (ViewGroup) getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		viewGroup.removeViewAt(0);
		View rootView = View.inflate(this, layoutId, null);
		viewGroup.addView(rootView, 0);

		if (resId==0){
			StatusBarUtils.removeStatusBarPlaceholder(this);
			return;
		}
		StatusBarUtils.setStatusBarColor(this, getResources().getColor(resId));
	}
	/**
	 * Removes the first child of the window's content frame and inserts the inflated layout at
	 * index 0. That slot must already hold a view, such as the loading layout set in onCreate.
	 */
	protected void replaceContent(int layoutId){
		ViewGroup viewGroup = (ViewGroup) getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		viewGroup.removeViewAt(0);
		View rootView = View.inflate(this, layoutId, null);
		viewGroup.addView(rootView, 0);
		StatusBarUtils.setStatusBarColor(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		StatusBarUtils.setStatusBarColor(this);
		setContentView(R.layout.activity_loading);
		// This creates locationHelper. It must run in onCreate because onResume, onPause and
		// onDestroy dereference locationHelper.
		initLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		if (loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	/**
	 * The last known fix is passed through CoordTransform.reverseTransform before it is stored.
	 * With no last fix, AppConfig.location keeps its previous value.
	 */
	private void initLocation() {
		locationHelper = new LocationHelper(this,this);
		locationHelper.startLocating();
		Location location = locationHelper.getLastLocation();
		if (location != null) {
			LatLng latLng = CoordTransform.reverseTransform(location.getLatitude(), location.getLongitude());
			AppConfig.location =  new LatLng(latLng.latitude,latLng.longitude);
		}

	}
}
