package cn.norrador.app;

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
    }
}
