/*
 * Runs and schedules Runnables on the Android main thread through one shared Handler. Every method
 * goes through getHandler. getHandler creates the Handler under a lock on first use, or again
 * after releaseHandler has cleared it.
 */
package com.uzmap.pkg.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {
    private static final Object lock = new Object();

    private static boolean uiThreadOverridden;
    private static Handler handler;

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread, the runnable runs synchronously before this method returns. On any
        // other thread it is queued.
        if (isOnUiThread()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        getHandler().removeCallbacks(runnable);
    }

    public static boolean isOnUiThread() {
        return getHandler().getLooper() == Looper.myLooper();
    }

    public static void releaseHandler() {
        synchronized (lock) {
            if (handler != null) {
                // Messages with what 0 are removed before the reference is cleared. A later call
                // then builds a new Handler on the main looper.
                handler.removeMessages(0);
            }
            handler = null;
        }
    }


    private static Handler getHandler() {
        synchronized (lock) {
            if (handler == null) {
                if (uiThreadOverridden) {
                    throw new RuntimeException("Did not yet override the UI thread");
                }
                handler = new Handler(Looper.getMainLooper());
            }
            return handler;
        }
    }
}
