/*
 * Stand-in for the NIM SDK's ChatRoomMessageBuilder (the SDK is not served): builds chat-room
 * messages.
 */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.File;

public class ChatRoomMessageBuilder {
    public static ChatRoomMessage createChatRoomImageMessage(String roomId, File file, String displayName) {
        ChatRoomMessage message = new ChatRoomMessage(roomId, MsgTypeEnum.image);
        message.setFromAccount(ImServer.get().getCurrentAccount());
        message.setAttachment(new ImageAttachment(file, displayName));
        return message;
    }
}
