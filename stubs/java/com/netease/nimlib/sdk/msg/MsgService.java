/*
 * Stand-in for the NIM SDK's MsgService (the SDK is not served): sends and stores messages in the
 * in-memory stand-in server, as the service's account (see NIMClient).
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    /** setChattingAccount: every session counts as open (no unread anywhere). */
    String MSG_CHATTING_ACCOUNT_ALL = "all";
    /** setChattingAccount: no session is open. */
    String MSG_CHATTING_ACCOUNT_NONE = null;

    /**
     * Stores the message in the session's history (status success) and delivers a copy to the
     * other P2P account: its receive and recent-contact observers are called. resend: the
     * message is already stored (e.g. it failed before) and is only updated.
     */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** Stores the message for this account only; notify = true calls its receive observers. */
    InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time);

    /** The session shown on screen: its incoming messages do not count as unread. */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    /**
     * Messages of anchor's session older than anchor (anchor time 0 = all) whose content contains
     * keyword and whose sender is in fromAccounts (null or empty = anyone): the newest limit ones,
     * oldest first.
     */
    InvocationFuture<List<IMMessage>> searchMessageHistory(String keyword, List<String> fromAccounts, IMMessage anchor, int limit);

    /**
     * Up to limit messages of anchor's session next to anchor (not included) in the direction
     * given (anchor time 0 with QUERY_OLD = the newest ones); asc = oldest first.
     */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    /** The session list, newest first. */
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    void deleteRecentContact2(String account, SessionTypeEnum sessionType);

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    int getTotalUnreadCount();

    /** Tells the other P2P account that everything up to message has been read. */
    InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message);

    /** Delivers notification to the account in its sessionId (not stored). */
    InvocationFuture<Void> sendCustomNotification(CustomNotification notification);

    /**
     * Takes back a message this account sent: it leaves both histories, and the other P2P
     * account's revoke observers get the notification.
     */
    InvocationFuture<Void> revokeMessage(IMMessage message);

    /** Process-wide: rebuilds custom attachments when a custom message reaches its recipient. */
    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}
