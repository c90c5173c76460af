package cn.norrador.app.util;

import cn.norrador.app.MainApp;

/**
 * Values are kept in preferences of the application context, so they survive restarts until clear
 * is called.
 */
public class UserSession {


    public static String getUserId() {
        // Key names here must match those written in clear.
        return PreferenceUtil.getString3(MainApp.getMainApp(), "userid");
    }

    public static void setUserId(String userid) {
        PreferenceUtil.putString(MainApp.getMainApp(), "userid", userid);
    }

    public static String getSessionId() {
        return PreferenceUtil.getString3(MainApp.getMainApp(), "sessionid");
    }

    public static void setSessionId(String sessionid) {
        PreferenceUtil.putString(MainApp.getMainApp(), "sessionid", sessionid);
    }

    public static String getUserAccount() {
        return PreferenceUtil.getString3(MainApp.getMainApp(), "useraccount");
    }

    public static void setUserAccount(String account) {
        PreferenceUtil.putString(MainApp.getMainApp(), "useraccount", account);
    }

    public static String getUserToken() {
        return PreferenceUtil.getString3(MainApp.getMainApp(), "usertoken");
    }

    public static void setUserToken(String token) {
        PreferenceUtil.putString(MainApp.getMainApp(), "usertoken", token);
    }


    /**
     * clean user session cache
     */
    public static void clear() {
        // Entries are overwritten with empty strings rather than removed.
        PreferenceUtil.putString(MainApp.getMainApp(), "sessionid", "");
        PreferenceUtil.putString(MainApp.getMainApp(), "userid", "");
        PreferenceUtil.putString(MainApp.getMainApp(), "useraccount", "");
        PreferenceUtil.putString(MainApp.getMainApp(), "usertoken", "");
    }

}
