package cn.norrador.app.session.action;

import cn.norrador.app.avchat.AvChatManager;
import cn.norrador.app.avchat.activity.AVChatActivity;
import cn.norrador.app.xintian.R;

import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

/**
 * Calls the container's account (audio or video) for the planned minutes, carrying the JSON the
 * call was booked with (the chat param and the order number), and opens the call screen.
 */
public class AVChatAction extends BaseAction {
    private final AVChatType avChatType;
    private final String extraJson;
    private final int minutes;

    public AVChatAction(AVChatType avChatType, String extraJson, int minutes) {
        super(R.drawable.item_actions_video_image,
                avChatType == AVChatType.AUDIO ? R.string.avchat_audio : R.string.avchat_video);
        this.avChatType = avChatType;
        this.extraJson = extraJson;
        this.minutes = minutes;
    }

    /** While another call is on, its screen is opened instead. */
    @Override
    public void onClick() {
        AvChatManager.getInstance().startCall(getAccount(), avChatType, extraJson, minutes);
        AVChatActivity.start(getActivity());
    }
}
