/*
 * Capture action that records a video or photo with the camera and sends it as a chat message. A
 * click does not capture directly; it runs the ClickCallback set through setPhotoAction.
 * startCapture must then be called to check storage, choose temp file paths and open
 * CameraCaptureActivity. The paths are kept in fields so that onActivityResult can send the
 * thumbnail as an image or the video as a video through PhotoAndVideoMessageHelper, which calls
 * back into sendImage or sendVideo.
 */
package cn.norrador.app.chat.media.action;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import cn.norrador.app.camera.CameraCaptureActivity;
import cn.norrador.app.session.helper.PhotoAndVideoMessageHelper;
import cn.norrador.app.xintian.R;

import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class VideoAction extends BaseAction {

    /**
     * Both are set in startCapture and read in onActivityResult, so a result that arrives before
     * any capture sees null paths.
     */
    private String thumbnailPath;
    private String videoPath;

    /**
     * Run by onClick in place of any built-in behaviour; if it was never set, a click does
     * nothing.
     */
    private ClickCallback photoAction;

    public VideoAction() {
        super(R.drawable.item_actions_video_image, R.string.input_panel_video);
    }

    @Override
    public void onClick() {
        if (photoAction != null) {
            photoAction.onClick();
        }
    }

    public void startCapture() {
        // When there is too little space, capture is not started and the path fields keep their
        // earlier values.
        if (!StorageUtil.hasEnoughSpaceForWrite(getActivity(), StorageType.TYPE_VIDEO, true)) {
            return;
        }

        // Each file gets its own random UUID name in temp storage, so repeated captures do not
        // share a file.
        this.videoPath = StorageUtil.getWritePath(getActivity(), StringUtil.get36UUID() + ".mp4", StorageType.TYPE_TEMP);
        // The first-frame path is only handed to the camera screen and is not kept, unlike the
        // video and thumbnail paths.
        String firstFramePicCacheFilePath = StorageUtil.getWritePath(getActivity(), StringUtil.get36UUID() + ".jpg", StorageType.TYPE_TEMP);
        this.thumbnailPath = StorageUtil.getWritePath(getActivity(), StringUtil.get36UUID() + ".jpg", StorageType.TYPE_TEMP);

        CameraCaptureActivity.start(getActivity(), videoPath, firstFramePicCacheFilePath, thumbnailPath, makeRequestCode(1));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // 拍照
            if (requestCode == 1 && resultCode == 1001) {
                boolean isOriginalImg = true;

                sendPickedImage(thumbnailPath, isOriginalImg);
            } else if (requestCode == 1 && resultCode == 1002) {
                sendPickedVideo(videoPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendPickedImage(final String imagePath, final boolean isOriginalImg) {
        PhotoAndVideoMessageHelper.sendImageAfterImagePicker(getActivity(), imagePath, isOriginalImg, (file, isOrig) -> sendImage(file, isOrig));
    }

    private void sendPickedVideo(final String videoPath) {
        PhotoAndVideoMessageHelper.sendVideoAfterVideoPicker(getActivity(), videoPath, (file, md5) -> sendVideo(file, md5));
    }

    /**
     * 发送图片消息
     */
    private void sendImage(File file, String isOrig) {
        IMMessage message;
        // Same routing as PhotoAction: chat rooms use the chat-room builder, and every other case,
        // including a null container, uses the session type.
        if (getContainer() != null && getContainer().sessionType == SessionTypeEnum.ChatRoom) {
            message = ChatRoomMessageBuilder.createChatRoomImageMessage(getAccount(), file, file.getName());
        } else {
            message = MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName());
        }
        sendMessage(message);
    }

    /**
     * 发送视频消息
     */
    private void sendVideo(File file, String md5) {
        // Duration, width and height stay 0 when the player cannot be created, and the message is
        // still sent.
        MediaPlayer mediaPlayer = createPlayer(file);
        long duration = 0;
        int height = 0;
        int width = 0;
        if (mediaPlayer != null) {
            duration = mediaPlayer.getDuration();
            height = mediaPlayer.getVideoHeight();
            width = mediaPlayer.getVideoWidth();
            mediaPlayer.release();
        }
        IMMessage message = MessageBuilder.createVideoMessage(getAccount(), getSessionType(), file, duration, width, height, md5);
        sendMessage(message);
    }

    /**
     * Returns null when MediaPlayer.create throws, and create itself can also return null;
     * sendVideo handles both.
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

    public interface ClickCallback{
        void onClick();
    }

    public void setPhotoAction(ClickCallback photoAction){
        this.photoAction = photoAction;
    }
}
