/*
 * Stand-in only (no SDK counterpart): the object NIMClient.getService returns for every service
 * interface, acting as one account (or, when account is null, as whoever is signed in at each
 * call) on the in-memory ImServer.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;
import java.util.Set;

/**
 * Every service interface is answered by this one object, which passes each call to the in-process
 * ImServer along with the acting account. The real SDK's services instead reach the NIM cloud over
 * the network. With a null account, each call acts as whoever is signed in at that moment, and
 * observers are kept under the SIGNED_IN key.
 */
class AccountServices implements AuthService, MsgService, MsgServiceObserve, MixPushService, UserService {

    private final String account;
    private final ImServer server = ImServer.get();

    AccountServices(String account) {
        this.account = account;
    }

    private String me() {
        return account != null ? account : server.getCurrentAccount();
    }

    private ImServer.Observers observers() {
        return server.observers(account != null ? account : ImServer.SIGNED_IN);
    }

    private <T> void observe(Set<T> set, T observer, boolean register) {
        synchronized (server) {
            if (register) {
                set.add(observer);
            } else {
                set.remove(observer);
            }
        }
    }

    // AuthService

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        return server.login(info);
    }

    @Override
    public void logout() {
        server.logout();
    }

    // MsgService

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        return server.sendMessage(me(), message, resend);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        return server.saveMessageToLocal(me(), message, notify, time);
    }

    @Override
    public void setChattingAccount(String chatting, SessionTypeEnum sessionType) {
        server.setChattingAccount(me(), chatting, sessionType);
    }

    @Override
    public InvocationFuture<List<IMMessage>> searchMessageHistory(String keyword, List<String> fromAccounts, IMMessage anchor, int limit) {
        return StubFuture.success(server.search(me(), keyword, fromAccounts, anchor, limit));
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        return StubFuture.success(server.query(me(), anchor, direction, limit, asc));
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return StubFuture.success(server.recentContacts(me()));
    }

    @Override
    public void deleteRecentContact2(String contact, SessionTypeEnum sessionType) {
        server.deleteRecentContact(me(), contact, sessionType);
    }

    @Override
    public void clearUnreadCount(String contact, SessionTypeEnum sessionType) {
        server.clearUnreadCount(me(), contact, sessionType);
    }

    @Override
    public int getTotalUnreadCount() {
        return server.totalUnread(me());
    }

    @Override
    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        return server.sendReceipt(me(), sessionId, message);
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        return server.sendCustomNotification(me(), notification);
    }

    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage message) {
        return server.revokeMessage(me(), message);
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        server.setParser(parser);
    }

    // MsgServiceObserve

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(observers().receive, observer, register);
    }

    @Override
    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        observe(observers().receipt, observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        observe(observers().notification, observer, register);
    }

    @Override
    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        observe(observers().revoke, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(observers().recent, observer, register);
    }

    // MixPushService

    @Override
    public boolean isPushNoDisturbConfigExist() {
        return server.isNoDisturbSet(me());
    }

    @Override
    public InvocationFuture<Void> setPushNoDisturbConfig(boolean open, String startTime, String endTime) {
        return server.setNoDisturb(me(), open, startTime, endTime);
    }

    // UserService

    @Override
    public NimUserInfo getUserInfo(String user) {
        return server.userInfo(user);
    }
}
