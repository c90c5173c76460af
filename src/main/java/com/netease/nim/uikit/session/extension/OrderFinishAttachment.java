package com.netease.nim.uikit.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 订单完成通知：the server's "order finished" notice, a custom message whose data is
 * {"msgtype":107}. It carries nothing else; MsgViewHoldeOrderFinish shows a fixed text.
 */
public class OrderFinishAttachment implements MsgAttachment {
    public static final int MSG_TYPE = 107;

    @Override
    public String toJson(boolean b) {
        return "{\"msgtype\":" + MSG_TYPE + "}";
    }
}
