/*
 * Stand-in for the NIM SDK's CustomMessageConfig (the SDK is not served): per-message switches;
 * the stand-in server honours enableUnreadCount.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    public boolean enableHistory = true;
    public boolean enableRoaming = true;
    public boolean enableSelfSync = true;
    public boolean enablePush = true;
    public boolean enablePushNick = true;
    /** false: the message does not raise the recipient's unread count. */
    public boolean enableUnreadCount = true;
    public boolean enableRoute = true;
}
