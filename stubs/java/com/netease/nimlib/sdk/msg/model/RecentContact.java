/*
 * Stand-in for the NIM SDK's RecentContact (the SDK is not served): one row of the session list
 * (the latest message of a session and its unread count), as the stand-in server keeps it.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

public class RecentContact implements Serializable {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private String fromAccount;
    private String recentMessageId;
    private MsgTypeEnum msgType;
    private MsgStatusEnum msgStatus;
    private MsgAttachment attachment;
    private String content;
    private long time;
    private int unreadCount;
    private Map<String, Object> extension;
    private long tag;

    public RecentContact(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    /** Stand-in: a snapshot copy (the server hands these out). */
    public RecentContact(RecentContact o) {
        this(o.contactId, o.sessionType);
        fromAccount = o.fromAccount;
        recentMessageId = o.recentMessageId;
        msgType = o.msgType;
        msgStatus = o.msgStatus;
        attachment = o.attachment;
        content = o.content;
        time = o.time;
        unreadCount = o.unreadCount;
        extension = o.extension;
        tag = o.tag;
    }

    /** Stand-in: makes message the latest one of this row. */
    public void update(IMMessage message) {
        fromAccount = message.getFromAccount();
        recentMessageId = message.getUuid();
        msgType = message.getMsgType();
        msgStatus = message.getStatus();
        attachment = message.getAttachment();
        time = message.getTime();
        switch (message.getMsgType()) {
            case image:
                content = "[图片]";
                break;
            case video:
                content = "[视频]";
                break;
            case file:
                content = "[文件]";
                break;
            case custom:
                content = "[自定义消息]";
                break;
            default:
                content = message.getContent() != null ? message.getContent() : "";
        }
    }

    /** The other account (P2P) or the team id. */
    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getRecentMessageId() {
        return recentMessageId;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public MsgStatusEnum getMsgStatus() {
        return msgStatus;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    /** Text of a text/tip/robot message; "[图片]", "[视频]", "[文件]" or "[自定义消息]" otherwise. */
    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }
}
