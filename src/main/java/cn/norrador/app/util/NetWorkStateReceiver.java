package cn.norrador.app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import cn.norrador.app.AppConfig;

import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

public class NetWorkStateReceiver extends BroadcastReceiver {

	private int lastNetworkType = 0;
	
	public NetWorkStateReceiver(int lastStatue) {
		super();
		this.lastNetworkType = lastStatue;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		synchronized (NetWorkStateReceiver.class) {
			try {
				int lastType = lastNetworkType;
				int currentType = 0;
				if (Build.VERSION.SDK_INT < 21) {
					ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo1 = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					NetworkInfo networkInfo2 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if((networkInfo1.isConnected() && networkInfo2 != null && networkInfo2.isConnected())){//都连接上
						currentType = 3;
					}else if(networkInfo1.isConnected() && (networkInfo2 == null || !networkInfo2.isConnected())){//连接上WIFI
						currentType = 2;
					}else if(!networkInfo1.isConnected() && networkInfo2 != null && networkInfo2.isConnected()){//连接上移动网络
						currentType = 1;
					}
				} else {
					ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					Network[] networks = cm.getAllNetworks();
					boolean mobileConnected = false, wifiConnected = false;
					for (Network network : networks) {
						NetworkInfo networkInfo = cm.getNetworkInfo(network);
						if(networkInfo != null && networkInfo.isConnected()) {
							if(networkInfo.getTypeName().equals("MOBILE")){
								mobileConnected = true;
							}else if(networkInfo.getTypeName().equals("WIFI")){
								wifiConnected = true;
							} 
						}
					}
					if(mobileConnected && wifiConnected){
						currentType = 3;
					}else if(!mobileConnected && wifiConnected){
						currentType = 2;
					}else if(mobileConnected && !wifiConnected){
						currentType = 1;
					}
				}
				
				if(lastNetworkType != currentType){
					lastNetworkType = currentType;
					if(lastType == 0 && currentType != 0) {
						AppConfig.isNetworkConnected = true;
						Event<Boolean> netEvent = new Event<>("NETWORK_STATUE_CHANGE", AppConfig.eventKey, true);
						EventBusUtil.sendEvent(netEvent);
					} else if(lastType != 0 && currentType == 0) {
						AppConfig.isNetworkConnected = false;
						Event<Boolean> netEvent = new Event<>("NETWORK_STATUE_CHANGE", AppConfig.eventKey, false);
						EventBusUtil.sendEvent(netEvent);
					}
					Logger.debug(AppConfig.isNetworkConnected+"");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
