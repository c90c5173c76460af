/*
 * Keeps the signed-in account and a splash-showing flag in static fields that callers set, and
 * builds a fresh notification config on each call.
 */
package cn.norrador.app;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import cn.norrador.app.splash.SplashActivity;
import cn.norrador.app.xintian.R;

/**
 * 登录账号与启动页状态的缓存，退出登录时清除
 */
public class AppDataCleaner {
    private static String account;
    private static boolean splashShowing;

    public static void setAccount(String account) {
        AppDataCleaner.account = account;
    }

    public static void setSplashShowing(boolean showing) {
        splashShowing = showing;
    }

    /**
     * Only the account is reset here; the splash flag keeps whatever was last set.
     */
    public static void clear() {
        account = null;
    }

    /**
     * Status-bar notifications as set up when none were saved: the app's icon, taps opening the
     * splash.
     */
    public static StatusBarNotificationConfig getDefaultNotificationConfig() {
        // A new object is built on every call, so changes one caller makes to it do not reach
        // another.
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationSmallIconId = R.drawable.app_logo;
        config.notificationEntrance = SplashActivity.class;
        return config;
    }
}
