/*
 * Stand-in for the NIM UIKit's CustomPushContentProvider (the UIKit is not served): the push text
 * and payload of an outgoing message (the stand-in never sets one).
 */
package com.netease.nim.uikit.plugin;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public interface CustomPushContentProvider {
    String getPushContent(IMMessage message);

    Map<String, Object> getPushPayload(IMMessage message);
}
