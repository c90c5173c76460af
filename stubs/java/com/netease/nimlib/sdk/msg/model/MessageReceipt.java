/*
 * Stand-in for the NIM SDK's MessageReceipt (the SDK is not served): the other side of a P2P
 * session has read everything up to time.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class MessageReceipt implements Serializable {
    private final String sessionId;
    private final long time;

    public MessageReceipt(String sessionId, long time) {
        this.sessionId = sessionId;
        this.time = time;
    }

    /** The account that read the messages. */
    public String getSessionId() {
        return sessionId;
    }

    public long getTime() {
        return time;
    }
}
