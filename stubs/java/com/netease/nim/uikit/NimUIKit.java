/*
 * Stand-in for the NIM UIKit's NimUIKit facade (the UIKit is not served). init(Context) once
 * (e.g. in the Application), login/logout against the in-memory IM stand-in (see NIMClient), and
 * registerMsgItemViewHolder to show a custom attachment class with a MsgViewHolderBase subclass.
 */
package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nim.uikit.core.NimUIKitImpl;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class NimUIKit {

    public static void init(Context context) {
        NimUIKitImpl.init(context);
    }

    public static String getAccount() {
        return NimUIKitImpl.getAccount();
    }

    /**
     * Succeeds (onSuccess on the main thread) when the account is the accid of a user of the
     * stand-in backend's data file and the token is that user's token; otherwise onFailed(302).
     */
    public static AbortableFuture<LoginInfo> login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        return NimUIKitImpl.login(loginInfo, callback);
    }

    public static void logout() {
        NimUIKitImpl.logout();
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        NimUIKitImpl.registerMsgItemViewHolder(attach, viewHolder);
    }
}
