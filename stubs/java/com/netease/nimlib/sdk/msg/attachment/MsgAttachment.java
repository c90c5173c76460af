/*
 * Stand-in for the NIM SDK's MsgAttachment (the SDK is not served): the typed payload of a
 * message. For custom messages toJson(false) is what travels to the other side, where the
 * registered MsgAttachmentParser turns it back into an attachment.
 */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
