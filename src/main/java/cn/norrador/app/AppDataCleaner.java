package cn.norrador.app;

import com.netease.nim.uikit.cache.RobotInfoCache;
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

    public static void clear() {
        account = null;
        // IM 缓存（机器人资料）
        RobotInfoCache.getInstance().clear();
    }

    /**
     * Status-bar notifications as set up when none were saved: ring and vibrate, the app's icon.
     */
    public static StatusBarNotificationConfig getDefaultNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationSmallIconId = R.drawable.app_logo;
        config.notificationEntrance = SplashActivity.class;
        return config;
    }
}
