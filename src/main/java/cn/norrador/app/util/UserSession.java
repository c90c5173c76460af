/*
 * Reads and writes the user id, session id, account and token as preference strings through
 * PreferenceUtil, each under a fixed key and with MainApp's instance as the context, so no caller
 * needs its own Context.
 */
package cn.norrador.app.util;

import cn.norrador.app.MainApp;

public class UserSession {


    public static String getUserId() {
        return PreferenceUtil.getString(MainApp.getInstance(), "userid");
    }

    public static void setUserId(String userid) {
        PreferenceUtil.putString(MainApp.getInstance(), "userid", userid);
    }

    public static String getSessionId() {
        return PreferenceUtil.getString(MainApp.getInstance(), "sessionid");
    }

    public static void setSessionId(String sessionid) {
        PreferenceUtil.putString(MainApp.getInstance(), "sessionid", sessionid);
    }

    public static String getUserAccount() {
        return PreferenceUtil.getString(MainApp.getInstance(), "useraccount");
    }

    public static void setUserAccount(String account) {
        PreferenceUtil.putString(MainApp.getInstance(), "useraccount", account);
    }

    public static String getUserToken() {
        return PreferenceUtil.getString(MainApp.getInstance(), "usertoken");
    }

    public static void setUserToken(String token) {
        PreferenceUtil.putString(MainApp.getInstance(), "usertoken", token);
    }


    /**
     * clean user session cache
     */
    public static void clear() {
        // Writes the empty string to each of the four keys the setters use, so a cleared session
        // holds empty values, not nulls, under those keys.
        PreferenceUtil.putString(MainApp.getInstance(), "sessionid", "");
        PreferenceUtil.putString(MainApp.getInstance(), "userid", "");
        PreferenceUtil.putString(MainApp.getInstance(), "useraccount", "");
        PreferenceUtil.putString(MainApp.getInstance(), "usertoken", "");
    }

}
