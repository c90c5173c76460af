/*
 * Lets a chat input action open a picker for images and videos and turn the picker's result into
 * outgoing messages. A click calls launchPicker, which starts PickerActivity for a result with the
 * selection mode, a 12 MB size cap, a nine-item count cap and the current default list.
 * onActivityResult then sends image results to sendPickedImages and video results to
 * sendPickedVideo. Both pass the work to PhotoAndVideoMessageHelper, which calls back into the
 * abstract sendImage or sendVideo that subclasses implement to build and send the message.
 */
package cn.norrador.app.chat.media.action;

import android.content.Intent;

import cn.norrador.app.camera.PickerActivity;
import cn.norrador.app.session.helper.PhotoAndVideoMessageHelper;

import com.dmcbig.mediapicker.entity.Media;
import com.netease.nim.uikit.session.actions.BaseAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class MediaAction extends BaseAction {

    /**
     * Passed to the picker as its default list; nothing in this class adds to it, so the picker
     * opens with whatever the list holds at the time.
     */
    private ArrayList<Media> mSelectedMedia = new ArrayList<>();

    protected MediaAction(int iconResId, int titleId) {
        super(iconResId, titleId);
    }

    @Override
    public void onClick() {
        launchPicker();
    }

    public void launchPicker() {
        Intent intent = new Intent(getActivity(), PickerActivity.class);
        intent.putExtra("select_mode", PickerActivity.PICKER_IMAGE_VIDEO);       // 选择模式
        intent.putExtra("max_select_size", 12582912L);              // 最大选择大小 12MB
        intent.putExtra("max_select_count", 9);                     // 最大选择数量9
        intent.putExtra("default_list", mSelectedMedia);                     // (可选) 默认已选图片.
        // The local code 7 given to makeRequestCode is the value onActivityResult checks for both
        // image and video results.
        getActivity().startActivityForResult(intent, makeRequestCode(7));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception while reading the result, such as a null data Intent or a missing result
        // list, is printed and the result is dropped.
        try {
            // 照片
            if (requestCode == 7 && resultCode == PickerActivity.RESULT_IMAGES) {
                ArrayList<Media> selectedMedia = data.getParcelableArrayListExtra("select_result");
                // Images are always sent as originals; this action offers no compressed option.
                boolean isOriginalImg = true;

                this.sendPickedImages(selectedMedia, isOriginalImg);
            } else if (requestCode == 7 && resultCode == PickerActivity.RESULT_VIDEO) {
                ArrayList<Media> selectedMedia = data.getParcelableArrayListExtra("select_result");

                // A video is sent only when the result list holds exactly two entries, and only
                // the first entry's path is used; any other size is ignored without notice.
                if (selectedMedia.size()==2){
                    String videoPath = selectedMedia.get(0).path;

                    sendPickedVideo(videoPath);
                }
            }}
         catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendPickedImages(final List<Media> selectedMedia, final boolean isOriginalImg) {
        // this::sendImage fits the helper's callback, so each file the helper prepares reaches the
        // subclass's sendImage.
        PhotoAndVideoMessageHelper.sendImageAfterImagePicker(getActivity(), selectedMedia, isOriginalImg, this::sendImage);
    }

    private void sendPickedVideo(final String videoPath) {
        PhotoAndVideoMessageHelper.sendVideoAfterVideoPicker(getActivity(), videoPath, this::sendVideo);
    }

    /**
     * 发送图片消息
     */
    protected abstract void sendImage(File file, String isOrig);

    /**
     * 发送视频消息
     */
    protected abstract void sendVideo(File file, String md5);
}
