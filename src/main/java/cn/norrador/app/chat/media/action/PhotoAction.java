/*
 * Picker action that turns picked images and videos into chat messages for the current session.
 * MediaAction supplies the picking flow and calls sendImage or sendVideo here. Images go through
 * the chat-room builder when the container is a chat room and through the session builder
 * otherwise. Videos are first opened with MediaPlayer to read their duration and frame size before
 * the message is built.
 */
package cn.norrador.app.chat.media.action;

import android.media.MediaPlayer;
import android.net.Uri;

import cn.norrador.app.xintian.R;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * 提供图片,视频选择的功能
 */
public class PhotoAction extends MediaAction {
    public PhotoAction() {
        super(R.drawable.item_actions_photo_image, R.string.input_panel_photo);
    }

    @Override
    protected void sendImage(File file, String isOrig) {
        IMMessage message;
        // A null container falls through to the plain image message built for getSessionType().
        if (getContainer() != null && getContainer().sessionType == SessionTypeEnum.ChatRoom) {
            message = ChatRoomMessageBuilder.createChatRoomImageMessage(getAccount(), file, file.getName());
        } else {
            message = MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName());
        }
        sendMessage(message);
    }

    @Override
    protected void sendVideo(File file, String md5) {
        MediaPlayer mediaPlayer = createPlayer(file);
        // Duration, width and height stay 0 when MediaPlayer cannot open the file, and the message
        // is still sent.
        long duration = 0;
        int height = 0;
        int width = 0;
        if (mediaPlayer != null) {
            duration = mediaPlayer.getDuration();
            height = mediaPlayer.getVideoHeight();
            width = mediaPlayer.getVideoWidth();
            // The player is released at once because it serves only to read metadata.
            mediaPlayer.release();
        }
        IMMessage message = MessageBuilder.createVideoMessage(getAccount(), getSessionType(), file, duration, width, height, md5);
        sendMessage(message);
    }

    /**
     * Returns null when creation throws; MediaPlayer.create also returns null when it fails, and
     * sendVideo treats both cases the same.
     */
    private MediaPlayer createPlayer(File file) {
        MediaPlayer mediaPlayer;
        try {
            mediaPlayer = MediaPlayer.create(getActivity(), Uri.fromFile(file));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return mediaPlayer;
    }
}
