/*
 * Stand-in for the NIM SDK's RevokeMsgNotification (the SDK is not served): a message its sender
 * took back (MsgService.revokeMessage), as the other side of the session receives it.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class RevokeMsgNotification implements Serializable {
    private final IMMessage message;
    private final String revokeAccount;

    public RevokeMsgNotification(IMMessage message, String revokeAccount) {
        this.message = message;
        this.revokeAccount = revokeAccount;
    }

    /** The receiver's copy of the message taken back. */
    public IMMessage getMessage() {
        return message;
    }

    /** The account that took it back. */
    public String getRevokeAccount() {
        return revokeAccount;
    }
}
