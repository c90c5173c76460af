/*
 * Stand-in for Tencent Bugly's upgrade and hotfix entry point (the vendor service is not served
 * and not rebuilt): the static fields hold the app's settings; nothing is checked or downloaded.
 */
package com.tencent.bugly.beta;

import android.app.Activity;

import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Beta {
    public static boolean autoInit = true;
    public static boolean autoCheckUpgrade = true;
    public static long initDelay = 3 * 1000;
    public static int largeIconId;
    public static int smallIconId;
    public static int defaultBannerId;
    public static File storageDir;
    public static DownloadListener downloadListener;
    public static boolean showInterruptedStrategy = true;
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();
    public static int upgradeDialogLayoutId;
    public static boolean enableNotification = true;
    public static boolean autoDownloadOnWifi = false;
    public static boolean canShowApkInfo = true;
    public static boolean enableHotfix;
    public static boolean canAutoDownloadPatch = true;
    public static boolean canAutoPatch = true;
    public static boolean canNotifyUserRestart;
    public static BetaPatchListener betaPatchListener;

    /**
     * No patch is ever applied by this stand-in, so there is nothing to clean and no process to
     * restart.
     */
    public static void cleanTinkerPatch(boolean killProcessAfterClean) {
    }
}
