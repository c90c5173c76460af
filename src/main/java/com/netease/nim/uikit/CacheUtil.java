package com.netease.nim.uikit;

/**
 * The app user's id (numeric, as in the server data) for the chat cards, which cannot reach
 * MainApp. MainApp keeps it up to date whenever its own user id changes.
 */
public class CacheUtil {
    private static String userid = "";

    public static String getUserid() {
        return userid;
    }

    public static void setUserid(String userid) {
        CacheUtil.userid = userid == null ? "" : userid;
    }
}
