package com.netease.nim.uikit;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Tells the server's card messages (payment, invite, auto-reply, order finished) from chat
 * messages: cards are custom messages, and their remote extension carries the order params.
 */
public class MessageCheckUtil {

    public static boolean isCustonMessage(IMMessage message) {
        return message != null && message.getMsgType() == MsgTypeEnum.custom;
    }
}
