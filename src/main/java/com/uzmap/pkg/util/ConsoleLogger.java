/*
 * Maps WebView console message levels to small priority codes, and writes messages to Logcat under
 * a fixed tag at the matching Android log level.
 */
package com.uzmap.pkg.util;

import android.util.Log;
import android.webkit.ConsoleMessage;

/**
 * Console 日志输出...
 * <br>
 * 级别编号：1 警告，2 调试，3 错误，其他为信息
 */
public class ConsoleLogger {

    private static final String LOG_TAG = "app3c";

    public static int toAndroidLogPriority(ConsoleMessage.MessageLevel level) {
        int p = 0;
        // Any level not listed, such as LOG, leaves p at 0, which logByPriority treats as info. A
        // null level throws NullPointerException from the switch.
        switch (level) {
            case DEBUG:
            case TIP:
                p = 2;
                break;
            case ERROR:
                p = 3;
                break;
            case WARNING:
                p = 1;
                break;
        }

        return p;
    }

    public static void logByPriority(int priority, String message) {
        switch (priority) {
            case 2:
                debug(LOG_TAG, message);
                break;
            case 3:
                error(LOG_TAG, message);
                break;
            case 1:
                warning(LOG_TAG, message);
                break;
            default:
                info(LOG_TAG, message);
                break;
        }
    }

    public static void warn(String message) {
        // Unlike logByPriority, this method uses its own tag.
        warning("acw", message);
    }

    public static void info(String TAG, String message) {
        Log.i(TAG, message);
    }

    public static void debug(String TAG, String message) {
        Log.d(TAG, message);
    }

    public static void warning(String TAG, String message) {
        Log.w(TAG, message);
    }


    public static void error(String TAG, String message) {
        Log.e(TAG, message);
    }

}
