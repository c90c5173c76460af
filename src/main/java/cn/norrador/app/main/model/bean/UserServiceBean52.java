/*
 * Binds a row whose only content is an audio introduction. onBindAfterBase tags the time label
 * with this bean and starts AudioHelper.playAsync. In the callback, it shows the duration and
 * installs the play/stop toggle. stopAudio lets callers halt playback.
 */
package cn.norrador.app.main.model.bean;

import android.view.View;
import android.widget.ImageView;

import cn.norrador.app.util.AudioHelper;
import cn.norrador.app.xintian.R;

import com.mcxtzhang.commonadapter.rv.ViewHolder;

public class UserServiceBean52 extends UserServiceBaseBean {

    private String audioUrl;
    private AudioHelper mVoiceOption = new AudioHelper();
    private ImageView animationView;
    private String audioLength;

    @Override
    public void onBindAfterBase(ViewHolder holder) {

        animationView = ((ImageView) holder.getView(R.id.item_home_user_service_audio_introduce_horn_image));
        final View timeView = holder.getView(R.id.item_home_user_service_audio_introduce_time_text);
        // The time label's tag marks which bean owns the row, so a callback arriving after the
        // holder is reused returns early.
        timeView.setTag(R.id.item_home_user_service_audio_introduce_time_text, this);
        mVoiceOption.playAsync(audioUrl, (mp) -> {
            if (timeView.getTag(R.id.item_home_user_service_audio_introduce_time_text) != this) {
                return;
            }
            // Integer division truncates, so 61999 becomes "61s".
            audioLength = mp.getDuration() / 1000 + "s";
            holder.setText(R.id.item_home_user_service_audio_introduce_time_text, audioLength);
            holder.setOnClickListener(R.id.item_home_user_service_audio_introduce_btn_layout, v -> {
                if (!isAudioPlaying) {
                    commit("audio");
                    starAnimation(animationView);
                    // The completion callback stops the horn animation only if the flag still
                    // reports playback.
                    mVoiceOption.play(audioUrl, mp1 -> {
                        if (isAudioPlaying) {
                            stopAnimation(animationView);
                        }
                    });
                } else {
                    stopAnimation(animationView);
                    mVoiceOption.stopPlaying();
                }
            });
        });
    }

    @Override
    public int getItemLayoutIdAfterBase() {
        return R.layout.item_home_user_service_layout52;
    }

    /**
     * Does nothing unless the inherited flag reports playback.
     */
    public void stopAudio() {
        if (isAudioPlaying) {
            stopAnimation(animationView);
            mVoiceOption.stopPlaying();
        }
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
