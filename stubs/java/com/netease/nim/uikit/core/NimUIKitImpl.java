/*
 * Stand-in for the NIM UIKit's NimUIKitImpl (the UIKit is not served): the UIKit's state behind the
 * NimUIKit facade. The signed-in account is the IM stand-in's (ImServer); no push-content or
 * online-state provider is ever set, so online state stays off.
 */
package com.netease.nim.uikit.core;

import android.content.Context;

import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.plugin.CustomPushContentProvider;
import com.netease.nim.uikit.plugin.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.plugin.OnlineStateChangeListener;
import com.netease.nim.uikit.plugin.OnlineStateContentProvider;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderFactory;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public final class NimUIKitImpl {

    private NimUIKitImpl() {
    }

    public static void init(Context ctx) {
        StorageUtil.init(ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
    }

    /** The account signed in to the IM stand-in, or null. */
    public static String getAccount() {
        return ImServer.get().getCurrentAccount();
    }

    /** Signs in through AuthService; on success calls back, then marks the sync completed. */
    public static AbortableFuture<LoginInfo> login(LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        future.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                if (callback != null) {
                    callback.onSuccess(param);
                }
                LoginSyncDataStatusObserver.getInstance().onSyncCompleted();
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
        return future;
    }

    public static void logout() {
        NIMClient.getService(AuthService.class).logout();
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        MsgViewHolderFactory.register(attach, viewHolder);
    }

    /** None is set: outgoing messages keep their own push content. */
    public static CustomPushContentProvider getCustomPushContentProvider() {
        return null;
    }

    /** Online state is shown only with a content provider, and none is set. */
    public static boolean enableOnlineState() {
        return false;
    }

    public static OnlineStateContentProvider getOnlineStateContentProvider() {
        return null;
    }

    /** Nothing ever reports an online-state change, so the listener is not kept. */
    public static void addOnlineStateChangeListeners(OnlineStateChangeListener listener) {
    }

    public static void removeOnlineStateChangeListeners(OnlineStateChangeListener listener) {
    }
}
