/*
 * Stand-in for the NIM UIKit's UserInfoHelper (the UIKit is not served): display names from the
 * IM stand-in's UserService (the nickname of the data file's user), else the account itself.
 */
package com.netease.nim.uikit.uinfo;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class UserInfoHelper {

    /** The name shown in a chat's title: the user's nickname, or the account when unknown. */
    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.P2P) {
            NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(id);
            if (info != null && !TextUtils.isEmpty(info.getName())) {
                return info.getName();
            }
        }
        return id;
    }

    /** The avatar URL of the account, or null. */
    public static String getAvatar(String account) {
        NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(account);
        return info != null ? info.getAvatar() : null;
    }

    /** Profiles never change in the IM stand-in, so the observer is never called (nor kept). */
    public static void registerObserver(UserInfoObservable.UserInfoObserver observer) {
    }

    public static void unregisterObserver(UserInfoObservable.UserInfoObserver observer) {
    }
}
