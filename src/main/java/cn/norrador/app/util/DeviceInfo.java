/*
 * Reports the OS release string and a "manufacturer model" label taken from the Build constants.
 */
package cn.norrador.app.util;

import android.os.Build;

public class DeviceInfo {
    public final static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
    public final static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
