package com.netease.nim.uikit.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Rebuilds the attachment of a received card from its JSON (the attachment's toJson, or the
 * message content when that is null), so the card gets its view holder:
 * "str"/"titlelist" = auto-reply, "paystatus" = payment, msgtype 107 = order finished,
 * "info" or msgtype 102 = invite. Anything else (or text that is not JSON) has no attachment.
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        JSONObject object;
        try {
            object = JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
        if (object == null) {
            return null;
        }
        if (object.containsKey("str") || object.containsKey("titlelist")) {
            return new AutoReplyAttachment(json);
        }
        if (object.containsKey("paystatus")) {
            return new PaymentAttachment();
        }
        int msgtype = object.getIntValue("msgtype");
        if (msgtype == OrderFinishAttachment.MSG_TYPE) {
            return new OrderFinishAttachment();
        }
        if (object.containsKey("info") || msgtype == 102) {
            return new ReceiveInviteAttachment();
        }
        return null;
    }
}
