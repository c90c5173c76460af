/*
 * Reports whether the device is on mobile data, Wi-Fi, both or neither, as one of four int
 * constants, and can open the system Settings screen. Below Lollipop it asks ConnectivityManager
 * for the two network types directly; from Lollipop on it scans every network and matches type
 * names.
 */
package cn.norrador.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

public class NetworkUtil {

    public static final int NETWORK_TYPE_DISCONNECTED = 0;
    public static final int NETWORK_TYPE_MOBILE = 1;
    public static final int NETWORK_TYPE_WIFI = 2;
    public static final int NETWORK_TYPE_WIFImobile = 3;

    @SuppressLint("ObsoleteSdkInt")
    public static int getNetworkType(Context context) {
        // The per-type getNetworkInfo(int) lookup is used only on older releases; the mobile entry
        // is null-checked because that lookup returns null for a type the device does not support.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            ConnectivityManager connectMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            NetworkInfo wifiNetInfo = connectMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (mobNetInfo != null && mobNetInfo.isConnected() && wifiNetInfo.isConnected()) {
                return NETWORK_TYPE_WIFImobile;

            } else if (mobNetInfo != null && mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
                return NETWORK_TYPE_MOBILE;

            } else if ((mobNetInfo == null || !mobNetInfo.isConnected()) && wifiNetInfo.isConnected()) {
                return NETWORK_TYPE_WIFI;

            } else {
                return NETWORK_TYPE_DISCONNECTED;

            }
        } else {
            ConnectivityManager connectMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = connectMan.getAllNetworks();

            boolean mobileState = false;
            boolean wifiState = false;
            // Only connected networks count, and only the type names MOBILE and WIFI set a flag,
            // so a device connected solely through another type such as Ethernet reports
            // NETWORK_TYPE_DISCONNECTED.
            for (Network ni : networks) {

                NetworkInfo networkInfo = connectMan.getNetworkInfo(ni);
                if (networkInfo != null && networkInfo.isConnected()) {

                    if (networkInfo.getTypeName().equals("MOBILE"))

                        mobileState = true;


                    else if (networkInfo.getTypeName().equals("WIFI"))

                        wifiState = true;

                }
            }

            // Both flags give 3, Wi-Fi only gives 2, mobile only gives 1 and neither gives 0.
            if (mobileState && wifiState) {

                return NETWORK_TYPE_WIFImobile;
            } else if (!mobileState && wifiState) {

                return NETWORK_TYPE_WIFI;
            } else if (mobileState && !wifiState) {

                return NETWORK_TYPE_MOBILE;
            } else {

                return NETWORK_TYPE_DISCONNECTED;
            }
        }
    }

    public static void openSettings(Context context) {
        // Starts the general Settings screen from the given context with no extra intent flags.
        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

}
