/*
 * Runs as a started background service that watches connectivity changes for its whole lifetime.
 * It registers a broadcast receiver in onCreate and unregisters it in onDestroy. The receiver is
 * built once, with the network type read at registration time. getNetworkState also updates the
 * shared AppConfig.isNetworkConnected flag. Static helpers start and stop the service with
 * explicit intents.
 */
package cn.norrador.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.norrador.app.AppConfig;
import cn.norrador.app.util.NetWorkStateReceiver;
import cn.norrador.app.util.NetworkUtil;

/**
 * 程序主服务，监听网络状态变化
 *
 */

public class MainService extends Service {
    private NetWorkStateReceiver networkReceiver; //网络状态监测

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service only runs through startMainService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //服务启动时监听网络状态变化
        registerNetworkReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //服务销毁时注销网络监听广播
        unregisterNetworkReceiver();
    }

    /**
     * 注册网络监听广播
     */
    private void registerNetworkReceiver() {
        // The receiver is reused if one already exists, so it is created and given the starting
        // network type only once.
        if (networkReceiver == null) {
            int networkType = getNetworkState(this);
            networkReceiver = new NetWorkStateReceiver(networkType);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);   //添加网络状态改变的广播事件
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * 获取当前网络类型，并更新网络连接状态
     */
    public static int getNetworkState(Context context) {
        int networkType = NetworkUtil.getNetworkType(context);
        // For example, type 0 sets the flag to false, and any other type sets it to true.
        AppConfig.isNetworkConnected = (networkType != 0);//设置网络连接状态，networkType为0表示无网络
        return networkType;
    }

    /**
     * 注销网络监听广播
     */
    private void unregisterNetworkReceiver() {
        // This expects the receiver registered in onCreate to still be registered; unregistering
        // one that was never registered throws.
        unregisterReceiver(networkReceiver);
    }

    /**
     * 启动主服务
     */
    public static void startMainService(Context context) {
        Intent intent = new Intent(context, MainService.class);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Starting an already running service does not run onCreate again, so the receiver is not
        // registered twice.
        context.startService(intent);
    }

    /**
     * 关闭该服务
     */
    public static void stopMainService(Context context) {
        Intent intent = new Intent(context, MainService.class);
        context.stopService(intent);
    }
}
