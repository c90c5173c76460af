/*
 * Wraps android.util.Log, writing only when currentLevel is below logThreshold; logDefault uses
 * the app's package name as its tag.
 */
package cn.norrador.app.util;

import android.util.Log;

import cn.norrador.app.MainApp;

public class LogUtil {

    private static int offLevel = -2;
    private static int logThreshold = Log.VERBOSE;
    private static int currentLevel = logThreshold;
    /**
     * Read once at class load, so MainApp's instance must exist before LogUtil is first used.
     */
    private static String tag = MainApp.getInstance().getApplicationInfo().packageName;

    public static void log(String tag, String msg) {
        if (currentLevel < logThreshold) {
            if(msg == null){
                Log.e(tag, msg);
            }else {
                Log.i(tag, msg);
            }
        }
    }

    public static void logDefault(String msg) {
        log(tag, msg);
    }
}
