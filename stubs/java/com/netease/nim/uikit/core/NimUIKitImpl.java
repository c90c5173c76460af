/*
 * Stand-in for the NIM UIKit's NimUIKitImpl (the UIKit is not served): the UIKit's state (app
 * context, signed-in account, providers, online-state listeners) behind the NimUIKit facade.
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
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class NimUIKitImpl {

    private static Context context;
    private static String account;
    private static CustomPushContentProvider customPushContentProvider;
    private static OnlineStateContentProvider onlineStateContentProvider;
    private static final Set<OnlineStateChangeListener> onlineStateListeners = new LinkedHashSet<>();

    private NimUIKitImpl() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        StorageUtil.init(context);
    }

    public static Context getContext() {
        return context;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String acc) {
        account = acc;
    }

    /** Signs in through AuthService; on success sets the account, then marks the sync completed. */
    public static AbortableFuture<LoginInfo> login(LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        future.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                account = param.getAccount();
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
        account = null;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        MsgViewHolderFactory.register(attach, viewHolder);
    }

    public static CustomPushContentProvider getCustomPushContentProvider() {
        return customPushContentProvider;
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        customPushContentProvider = provider;
    }

    /** Online state is shown only once a content provider is set. */
    public static boolean enableOnlineState() {
        return onlineStateContentProvider != null;
    }

    public static OnlineStateContentProvider getOnlineStateContentProvider() {
        return onlineStateContentProvider;
    }

    public static void setOnlineStateContentProvider(OnlineStateContentProvider provider) {
        onlineStateContentProvider = provider;
    }

    public static synchronized void addOnlineStateChangeListeners(OnlineStateChangeListener listener) {
        onlineStateListeners.add(listener);
    }

    public static synchronized void removeOnlineStateChangeListeners(OnlineStateChangeListener listener) {
        onlineStateListeners.remove(listener);
    }

    /** Tells every online-state listener that these accounts changed. */
    public static void notifyOnlineStateChange(Set<String> accounts) {
        Set<OnlineStateChangeListener> copy;
        synchronized (NimUIKitImpl.class) {
            copy = new LinkedHashSet<>(onlineStateListeners);
        }
        for (OnlineStateChangeListener l : copy) {
            l.onlineStateChange(new HashSet<>(accounts));
        }
    }
}
