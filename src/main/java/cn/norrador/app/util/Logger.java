/*
 * Static logging switch: every call writes under the tag Single only after setEnabled(true), and
 * the flag starts false, so logging is off by default.
 */
package cn.norrador.app.util;

import android.util.Log;

public class Logger {

    private static boolean enabled;

    public static void error(String msg) {
        if (enabled) Log.e("Single", msg);
    }

    public static void info(String msg) {
        if (enabled) Log.i("Single", msg);
    }

    public static void debug(String msg) {
        if (enabled) Log.d("Single", msg);
    }

    public static void warn(String msg) {
        if (enabled) Log.w("Single", msg);
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }
}
