/*
 * Reads locale, OS and device values from the platform, and finds the current process name by
 * matching its pid among the running app processes.
 */
package cn.norrador.app.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;


import java.util.Locale;

public class SystemUtils {
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
    public static String getModel() {
        return android.os.Build.MODEL;
    }
    public static String getBrand() {
        return android.os.Build.BRAND;
    }
    public static String getDeviceId(Context context) {
        // With no telephony service, deviceId stays "", which is not null, so "" is returned.
        String deviceId = "";
        TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTm != null) {
            // Without READ_PHONE_STATE the method returns "" at once and never reaches the
            // ANDROID_ID fallback.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            deviceId = mTm.getDeviceId();
        }
        // ANDROID_ID is used only when getDeviceId itself returned null.
        if (deviceId == null) {
            return Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }
    /**
     * 获取当前进程名
     */
    public static final String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        // The loop has no limit: it polls every 100 ms and blocks the caller until its pid appears
        // with a non-empty name. An interrupted sleep is logged and the loop goes on.
        while (true) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == android.os.Process.myPid()) {
                    processName = process.processName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
