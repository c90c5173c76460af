/*
 * Stand-in for the NIM SDK's MsgAttachmentParser (the SDK is not served): registered with
 * MsgService.registerCustomAttachmentParser; turns a custom attachment's JSON back into an
 * attachment when a custom message reaches its recipient.
 */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
