/*
 * Works out from each connectivity broadcast whether Wi-Fi, mobile, both or neither are connected,
 * and compares that with the type this receiver last saw. Only a change from disconnected to
 * connected, or back, updates AppConfig.isNetworkConnected and posts a NETWORK_STATUE_CHANGE event
 * carrying the new flag. A change between connected types only updates the stored type.
 */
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

	private int lastNetworkType = NetworkUtil.NETWORK_TYPE_DISCONNECTED;
	
	/**
	 * The value passed in is the first one compared against, so passing the current type means a
	 * first broadcast with that same type sends nothing.
	 */
	public NetWorkStateReceiver(int lastNetworkType) {
		super();
		this.lastNetworkType = lastNetworkType;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The lock is the class object, so broadcasts to every instance are handled one at a time,
		// while each instance keeps its own lastNetworkType.
		synchronized (NetWorkStateReceiver.class) {
			try {
				// A copy is kept because lastNetworkType is overwritten before the transition
				// checks read the old value.
				int lastType = lastNetworkType;
				int currentType = NetworkUtil.NETWORK_TYPE_DISCONNECTED;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if((wifiInfo.isConnected() && mobileInfo != null && mobileInfo.isConnected())){//都连接上
						currentType = NetworkUtil.NETWORK_TYPE_WIFImobile;
					}else if(wifiInfo.isConnected() && (mobileInfo == null || !mobileInfo.isConnected())){//连接上WIFI
						currentType = NetworkUtil.NETWORK_TYPE_WIFI;
					}else if(!wifiInfo.isConnected() && mobileInfo != null && mobileInfo.isConnected()){//连接上移动网络
						currentType = NetworkUtil.NETWORK_TYPE_MOBILE;
					}
				} else {
					ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					// Only connected networks whose type name is "MOBILE" or "WIFI" count, so any
					// other type alone leaves the result disconnected.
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
						currentType = NetworkUtil.NETWORK_TYPE_WIFImobile;
					}else if(!mobileConnected && wifiConnected){
						currentType = NetworkUtil.NETWORK_TYPE_WIFI;
					}else if(mobileConnected && !wifiConnected){
						currentType = NetworkUtil.NETWORK_TYPE_MOBILE;
					}
				}
				
				if(lastNetworkType != currentType){
					lastNetworkType = currentType;
					// For example, going from WIFI to WIFImobile stores the new type but sends
					// nothing. Going from WIFI to disconnected sets the flag false and sends
					// false.
					if(lastType == NetworkUtil.NETWORK_TYPE_DISCONNECTED && currentType != NetworkUtil.NETWORK_TYPE_DISCONNECTED) {
						AppConfig.isNetworkConnected = true;
						Event<Boolean> netEvent = new Event<>("NETWORK_STATUE_CHANGE", AppConfig.eventKey, true);
						EventBusUtil.sendEvent(netEvent);
					} else if(lastType != NetworkUtil.NETWORK_TYPE_DISCONNECTED && currentType == NetworkUtil.NETWORK_TYPE_DISCONNECTED) {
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
