/*
 * Stand-in only (no SDK counterpart): the in-memory IM "server" behind every stand-in service.
 * It holds, per account, the message history of each session, the session list (recent
 * contacts), the chatting session and the push setting, and delivers messages, receipts, revokes
 * and custom notifications to the observers of the receiving account on the main thread.
 * Accounts and tokens come from the "users" of the stand-in backend's data file
 * (StubServer.dataFile(): system property stub.data, default stubs/server/data.json): fields
 * accid, token, nickname, avatar; its "robots" are the chat robots: accid, nickname, avatar,
 * introduce.
 */
package com.netease.nimlib.sdk;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.robot.model.NimRobotInfo;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import stubserver.StubServer;

/**
 * Everything lives in this process's memory and is lost when the process ends, unlike the real
 * SDK, whose messages travel through the NIM cloud. A P2P send writes a copy straight into the
 * receiver's history and posts it to that account's observers. Login only checks the token against
 * the local data file.
 */
public class ImServer {

    /** Observer key of the services of NIMClient.getService(Class): whoever is signed in. */
    static final String SIGNED_IN = "";

    private static final ImServer INSTANCE = new ImServer();

    public static ImServer get() {
        return INSTANCE;
    }

    /** What one account has on the server. */
    private static class Box {
        final Map<String, List<IMMessage>> history = new HashMap<>();
        final Map<String, RecentContact> recents = new HashMap<>();
        String chattingAccount;
        SessionTypeEnum chattingType;
        boolean noDisturbSet;
    }

    /** The observers registered for one account (or SIGNED_IN). */
    static class Observers {
        final Set<Observer<List<IMMessage>>> receive = new LinkedHashSet<>();
        final Set<Observer<List<MessageReceipt>>> receipt = new LinkedHashSet<>();
        final Set<Observer<CustomNotification>> notification = new LinkedHashSet<>();
        final Set<Observer<List<RecentContact>>> recent = new LinkedHashSet<>();
        final Set<Observer<RevokeMsgNotification>> revoke = new LinkedHashSet<>();
    }

    private final Map<String, Box> boxes = new HashMap<>();
    private final Map<String, Observers> observers = new HashMap<>();
    private final Map<String, AccountServices> services = new HashMap<>();
    private String currentAccount;
    private MsgAttachmentParser parser;
    private long lastTime;
    private String usersPath;
    private Map<String, JsonObject> users, robots;

    private ImServer() {
    }

    /** The services acting as account (null = whoever is signed in at each call). */
    synchronized AccountServices services(String account) {
        String key = account == null ? SIGNED_IN : account;
        AccountServices s = services.get(key);
        if (s == null) {
            s = new AccountServices(account);
            services.put(key, s);
        }
        return s;
    }

    public synchronized String getCurrentAccount() {
        return currentAccount;
    }

    /**
     * For tests: forgets every message, session, setting and observer and signs out (the
     * registered attachment parser stays).
     */
    public synchronized void reset() {
        boxes.clear();
        observers.clear();
        currentAccount = null;
        lastTime = 0;
    }

    // ---------------------------------------------------------------- accounts

    /**
     * The users of the data file by accid (and its robots); read again only when the data file's
     * path changes.
     */
    private synchronized Map<String, JsonObject> users() throws IOException {
        File file = StubServer.dataFile();
        if (users == null || !file.getPath().equals(usersPath)) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                JsonObject root = new Gson().fromJson(reader, JsonObject.class);
                users = byAccid(root, "users");
                robots = byAccid(root, "robots");
            }
            usersPath = file.getPath();
        }
        return users;
    }

    private static Map<String, JsonObject> byAccid(JsonObject root, String name) {
        Map<String, JsonObject> map = new HashMap<>();
        JsonArray array = root != null && root.has(name) ? root.getAsJsonArray(name) : new JsonArray();
        for (JsonElement e : array) {
            JsonObject account = e.getAsJsonObject();
            if (account.has("accid")) {
                map.put(account.get("accid").getAsString(), account);
            }
        }
        return map;
    }

    /** The chat robot with this account, or null. */
    public synchronized NimRobotInfo robot(String account) {
        try {
            users();
            JsonObject r = account == null ? null : robots.get(account);
            return r == null ? null : new NimRobotInfo(account, r.get("nickname").getAsString(),
                    r.get("avatar").getAsString(), r.get("introduce").getAsString());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    AbortableFuture<LoginInfo> login(LoginInfo info) {
        Map<String, JsonObject> all;
        try {
            all = users();
        } catch (IOException | RuntimeException e) {
            return StubFuture.failed(1000, e);
        }
        JsonObject user = info == null ? null : all.get(info.getAccount());
        if (user == null || !user.has("token") || !user.get("token").getAsString().equals(info.getToken())) {
            return StubFuture.failed(302, null);
        }
        synchronized (this) {
            currentAccount = info.getAccount();
        }
        return StubFuture.success(info);
    }

    synchronized void logout() {
        currentAccount = null;
    }

    NimUserInfo userInfo(String account) {
        try {
            JsonObject u = account == null ? null : users().get(account);
            if (u == null) {
                return null;
            }
            return new NimUserInfo(account, u.has("nickname") ? u.get("nickname").getAsString() : account,
                    u.has("avatar") ? u.get("avatar").getAsString() : null);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- storage helpers

    private Box box(String account) {
        Box box = boxes.get(account);
        if (box == null) {
            box = new Box();
            boxes.put(account, box);
        }
        return box;
    }

    private static String key(String sessionId, SessionTypeEnum type) {
        return type + "/" + sessionId;
    }

    private List<IMMessage> history(String account, String sessionId, SessionTypeEnum type) {
        Map<String, List<IMMessage>> h = box(account).history;
        List<IMMessage> list = h.get(key(sessionId, type));
        if (list == null) {
            list = new ArrayList<>();
            h.put(key(sessionId, type), list);
        }
        return list;
    }

    /** Strictly increasing message times, so "newer than" is never a tie. */
    private long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static void insertByTime(List<IMMessage> list, IMMessage message) {
        int i = list.size();
        while (i > 0 && list.get(i - 1).getTime() > message.getTime()) {
            i--;
        }
        list.add(i, message);
    }

    private static IMMessage find(List<IMMessage> list, IMMessage message) {
        for (IMMessage m : list) {
            if (m.isTheSame(message)) {
                return m;
            }
        }
        return null;
    }

    private static boolean isChatting(Box box, String sessionId, SessionTypeEnum type) {
        return MsgService.MSG_CHATTING_ACCOUNT_ALL.equals(box.chattingAccount)
                || (sessionId.equals(box.chattingAccount) && type == box.chattingType);
    }

    /** Makes message the latest of its row in account's session list; returns a snapshot. */
    private RecentContact updateRecent(String account, IMMessage message, boolean unread) {
        Box box = box(account);
        String k = key(message.getSessionId(), message.getSessionType());
        RecentContact rc = box.recents.get(k);
        if (rc == null) {
            rc = new RecentContact(message.getSessionId(), message.getSessionType());
            box.recents.put(k, rc);
        }
        if (rc.getRecentMessageId() == null || message.getTime() >= rc.getTime()) {
            rc.update(message);
        }
        if (unread) {
            rc.setUnreadCount(rc.getUnreadCount() + 1);
        }
        return new RecentContact(rc);
    }

    private MsgAttachment reparse(IMMessage message) {
        MsgAttachment attachment = message.getAttachment();
        String json = attachment != null ? attachment.toJson(false) : null;
        if (json == null) {
            json = message.getContent();
        }
        if (parser == null || json == null) {
            return null;
        }
        try {
            return parser.parse(json);
        } catch (RuntimeException e) {
            Log.w("ImServer", "attachment parser failed on " + json, e);
            return null;
        }
    }

    // ---------------------------------------------------------------- observers and delivery

    synchronized Observers observers(String key) {
        Observers o = observers.get(key);
        if (o == null) {
            o = new Observers();
            observers.put(key, o);
        }
        return o;
    }

    /** The observers that hear about account: its own, plus SIGNED_IN's while it is signed in. */
    private List<Observers> listeners(String account) {
        List<Observers> list = new ArrayList<>();
        list.add(observers(account));
        if (account.equals(currentAccount)) {
            list.add(observers(SIGNED_IN));
        }
        return list;
    }

    /**
     * Hands event.get() to each observer of one kind (e.g. o -> o.receive) that hears about
     * account, on the main thread; the observers are the ones registered now. A supplier making a
     * new list gives every observer its own copy.
     */
    private <T> void deliver(String account, Function<Observers, Set<Observer<T>>> kind, Supplier<T> event) {
        Set<Observer<T>> targets = new LinkedHashSet<>();
        for (Observers o : listeners(account)) {
            targets.addAll(kind.apply(o));
        }
        StubFuture.post(() -> {
            for (Observer<T> ob : targets) {
                ob.onEvent(event.get());
            }
        });
    }

    private void postReceive(String account, List<IMMessage> messages) {
        deliver(account, o -> o.receive, () -> new ArrayList<>(messages));
    }

    private void postRecent(String account, RecentContact contact) {
        deliver(account, o -> o.recent, () -> new ArrayList<>(Collections.singletonList(contact)));
    }

    // ---------------------------------------------------------------- messages

    synchronized InvocationFuture<Void> sendMessage(String me, IMMessage message, boolean resend) {
        if (me == null) {
            message.setStatus(MsgStatusEnum.fail);
            return StubFuture.failed(1000, new IllegalStateException("not signed in"));
        }
        message.setFromAccount(me);
        message.setDirect(MsgDirectionEnum.Out);
        List<IMMessage> mine = history(me, message.getSessionId(), message.getSessionType());
        if (!resend || find(mine, message) == null) {
            message.setTime(nextTime());
            insertByTime(mine, message);
        }
        message.setStatus(MsgStatusEnum.success);
        postRecent(me, updateRecent(me, message, false));

        String to = message.getSessionId();
        if (message.getSessionType() == SessionTypeEnum.P2P && !me.equals(to)) {
            IMMessage in = new IMMessage(message);
            in.setDirect(MsgDirectionEnum.In);
            in.setSessionId(me);
            in.setStatus(MsgStatusEnum.success);
            if (message.getMsgType() == MsgTypeEnum.custom) {
                in.setAttachment(reparse(message));
            }
            List<IMMessage> theirs = history(to, me, SessionTypeEnum.P2P);
            IMMessage old = find(theirs, in);
            if (old != null) {
                theirs.remove(old);
            }
            insertByTime(theirs, in);
            Box box = box(to);
            boolean unread = old == null && !isChatting(box, me, SessionTypeEnum.P2P)
                    && (message.getConfig() == null || message.getConfig().enableUnreadCount);
            postRecent(to, updateRecent(to, in, unread));
            postReceive(to, Collections.singletonList(in));
        }
        return StubFuture.success(null);
    }

    synchronized InvocationFuture<Void> revokeMessage(String me, IMMessage message) {
        if (me == null || message == null) {
            return StubFuture.failed(414, null);
        }
        List<IMMessage> mine = history(me, message.getSessionId(), message.getSessionType());
        IMMessage sent = find(mine, message);
        if (sent == null || !me.equals(sent.getFromAccount())) {
            return StubFuture.failed(414, null);
        }
        mine.remove(sent);
        String to = message.getSessionId();
        if (message.getSessionType() == SessionTypeEnum.P2P && !me.equals(to)) {
            List<IMMessage> theirs = history(to, me, SessionTypeEnum.P2P);
            IMMessage in = find(theirs, message);
            if (in != null) {
                theirs.remove(in);
                RevokeMsgNotification notification = new RevokeMsgNotification(in, me);
                deliver(to, o -> o.revoke, () -> notification);
            }
        }
        return StubFuture.success(null);
    }

    synchronized InvocationFuture<Void> saveMessageToLocal(String me, IMMessage message, boolean notify, long time) {
        if (me == null) {
            return StubFuture.failed(1000, new IllegalStateException("not signed in"));
        }
        if (message.getFromAccount() == null) {
            message.setFromAccount(me);
        }
        message.setDirect(me.equals(message.getFromAccount()) ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
        if (time > 0) {
            message.setTime(time);
            lastTime = Math.max(lastTime, time);
        } else {
            message.setTime(nextTime());
        }
        List<IMMessage> list = history(me, message.getSessionId(), message.getSessionType());
        IMMessage old = find(list, message);
        if (old != null) {
            list.remove(old);
        }
        insertByTime(list, message);
        boolean unread = old == null && message.getDirect() == MsgDirectionEnum.In
                && !isChatting(box(me), message.getSessionId(), message.getSessionType())
                && (message.getConfig() == null || message.getConfig().enableUnreadCount);
        postRecent(me, updateRecent(me, message, unread));
        if (notify) {
            postReceive(me, Collections.singletonList(message));
        }
        return StubFuture.success(null);
    }

    synchronized void setChattingAccount(String me, String account, SessionTypeEnum type) {
        if (me == null) {
            return;
        }
        Box box = box(me);
        box.chattingAccount = account;
        box.chattingType = type;
        if (account != null && !MsgService.MSG_CHATTING_ACCOUNT_ALL.equals(account)) {
            clearUnreadCount(me, account, type);
        }
    }

    synchronized List<IMMessage> search(String me, String keyword, List<String> fromAccounts, IMMessage anchor, int limit) {
        List<IMMessage> found = new ArrayList<>();
        if (me == null || anchor == null) {
            return found;
        }
        for (IMMessage m : history(me, anchor.getSessionId(), anchor.getSessionType())) {
            if (anchor.getTime() > 0 && m.getTime() >= anchor.getTime() || m.isTheSame(anchor)) {
                continue;
            }
            if (keyword != null && !keyword.isEmpty() && (m.getContent() == null || !m.getContent().contains(keyword))) {
                continue;
            }
            if (fromAccounts != null && !fromAccounts.isEmpty() && !fromAccounts.contains(m.getFromAccount())) {
                continue;
            }
            found.add(m);
        }
        return limit > 0 && found.size() > limit ? new ArrayList<>(found.subList(found.size() - limit, found.size())) : found;
    }

    synchronized List<IMMessage> query(String me, IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        List<IMMessage> found = new ArrayList<>();
        if (me == null || anchor == null) {
            return found;
        }
        long t = anchor.getTime();
        boolean old = direction != QueryDirectionEnum.QUERY_NEW;
        for (IMMessage m : history(me, anchor.getSessionId(), anchor.getSessionType())) {
            if (m.isTheSame(anchor)) {
                continue;
            }
            if (old ? (t <= 0 || m.getTime() < t) : m.getTime() > t) {
                found.add(m);
            }
        }
        if (limit > 0 && found.size() > limit) {
            found = new ArrayList<>(old ? found.subList(found.size() - limit, found.size()) : found.subList(0, limit));
        }
        if (!asc) {
            Collections.reverse(found);
        }
        return found;
    }

    synchronized List<RecentContact> recentContacts(String me) {
        List<RecentContact> list = new ArrayList<>();
        if (me == null) {
            return list;
        }
        for (RecentContact rc : box(me).recents.values()) {
            list.add(new RecentContact(rc));
        }
        Collections.sort(list, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return list;
    }

    synchronized void deleteRecentContact(String me, String account, SessionTypeEnum type) {
        if (me != null) {
            box(me).recents.remove(key(account, type));
        }
    }

    synchronized void clearUnreadCount(String me, String account, SessionTypeEnum type) {
        if (me == null) {
            return;
        }
        RecentContact rc = box(me).recents.get(key(account, type));
        if (rc != null && rc.getUnreadCount() != 0) {
            rc.setUnreadCount(0);
            postRecent(me, new RecentContact(rc));
        }
    }

    synchronized int totalUnread(String me) {
        int total = 0;
        if (me != null) {
            for (RecentContact rc : box(me).recents.values()) {
                total += rc.getUnreadCount();
            }
        }
        return total;
    }

    synchronized InvocationFuture<Void> sendReceipt(String me, String sessionId, IMMessage message) {
        if (me == null || sessionId == null || message == null) {
            return StubFuture.failed(414, null);
        }
        for (IMMessage m : history(sessionId, me, SessionTypeEnum.P2P)) {
            if (m.getDirect() == MsgDirectionEnum.Out && m.getTime() <= message.getTime()) {
                m.setRemoteRead(true);
            }
        }
        MessageReceipt receipt = new MessageReceipt(me, message.getTime());
        deliver(sessionId, o -> o.receipt, () -> new ArrayList<>(Collections.singletonList(receipt)));
        return StubFuture.success(null);
    }

    synchronized InvocationFuture<Void> sendCustomNotification(String me, CustomNotification notification) {
        if (me == null) {
            return StubFuture.failed(1000, new IllegalStateException("not signed in"));
        }
        if (notification.getSessionType() != SessionTypeEnum.P2P || notification.getSessionId() == null) {
            return StubFuture.success(null);
        }
        CustomNotification copy = new CustomNotification();
        copy.setSessionId(me);
        copy.setSessionType(SessionTypeEnum.P2P);
        copy.setFromAccount(me);
        copy.setContent(notification.getContent());
        copy.setApnsText(notification.getApnsText());
        copy.setSendToOnlineUserOnly(notification.isSendToOnlineUserOnly());
        copy.setTime(System.currentTimeMillis());
        deliver(notification.getSessionId(), o -> o.notification, () -> copy);
        return StubFuture.success(null);
    }

    synchronized void setParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    synchronized boolean isNoDisturbSet(String me) {
        return me != null && box(me).noDisturbSet;
    }

    /** Only whether a setting was made is kept (see isNoDisturbSet); the stand-in shows no pushes. */
    synchronized InvocationFuture<Void> setNoDisturb(String me, boolean open, String start, String end) {
        if (me == null) {
            return StubFuture.failed(1000, new IllegalStateException("not signed in"));
        }
        box(me).noDisturbSet = true;
        return StubFuture.success(null);
    }
}
