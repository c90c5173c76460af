/*
 * Binds a home-list row with three picture thumbnails plus an audio introduction. Data arrives
 * through setPicList and setAudioUrl. onBindAfterBase loads the thumbnails from the resized
 * picList and sends taps to the photo viewer with the raw oriPicList. It then starts
 * AudioHelper.playAsync, whose callback shows the duration and installs the play/stop toggle. The
 * audio button's tag ties that callback to whichever bean is currently bound. The inherited
 * isAudioPlaying flag is shared by the toggle, the completion callback and stopAudio.
 */
package cn.norrador.app.main.model.bean;

import android.view.View;
import android.widget.ImageView;

import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.AudioHelper;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.mcxtzhang.commonadapter.rv.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserServiceBean32 extends UserServiceBaseBean {

    public List<String> picList;

    public List<String> oriPicList;

    private String audioUrl;

    private AudioHelper mVoiceOption = new AudioHelper();
    private ImageView animationView;
    private String audioLength;

    @Override
    public void onBindAfterBase(ViewHolder holder) {

        ImageView imageView1 = (ImageView) holder.getView(R.id.item_home_user_service_pic1);
        ImageView imageView2 = (ImageView) holder.getView(R.id.item_home_user_service_pic2);
        ImageView imageView3 = (ImageView) holder.getView(R.id.item_home_user_service_pic3);

        // Both lists are read at indexes 0, 1 and 2, so each must hold at least three entries.
        // Loading is skipped when the activity is not active.
        if (ActivityStack.isActive(activity.getClass())) {
            if (fragment != null) {
                Glide.with(fragment)
                        .load(picList.get(0))
                        .apply(GlideConfiguration.getDefaultOptions())
                        .transition(drawableTransitionOptions)
                        .into((ImageView) holder.getView(R.id.item_home_user_service_pic1));
                Glide.with(fragment)
                        .load(picList.get(1))
                        .apply(GlideConfiguration.getDefaultOptions())
                        .transition(drawableTransitionOptions)
                        .into((ImageView) holder.getView(R.id.item_home_user_service_pic2));
                Glide.with(fragment)
                        .load(picList.get(2))
                        .apply(GlideConfiguration.getDefaultOptions())
                        .transition(drawableTransitionOptions)
                        .into((ImageView) holder.getView(R.id.item_home_user_service_pic3));
            } else {
                Glide.with(activity)
                        .load(picList.get(0))
                        .apply(GlideConfiguration.getDefaultOptions())
                        .transition(drawableTransitionOptions)
                        .into((ImageView) holder.getView(R.id.item_home_user_service_pic1));
                Glide.with(activity)
                        .load(picList.get(1))
                        .apply(GlideConfiguration.getDefaultOptions())
                        .transition(drawableTransitionOptions)
                        .into((ImageView) holder.getView(R.id.item_home_user_service_pic2));
                Glide.with(activity)
                        .load(picList.get(2))
                        .apply(GlideConfiguration.getDefaultOptions())
                        .transition(drawableTransitionOptions)
                        .into((ImageView) holder.getView(R.id.item_home_user_service_pic3));
            }

        }

        imageView1.setOnClickListener(v -> {
            commit("photo");
            goToPhotoView(oriPicList, 0, oriPicList.get(0));
        });
        imageView2.setOnClickListener(v -> {
            commit("photo");
            goToPhotoView(oriPicList, 1, oriPicList.get(1));
        });
        imageView3.setOnClickListener(v -> {
            commit("photo");
            goToPhotoView(oriPicList, 2, oriPicList.get(2));
        });

        animationView = ((ImageView) holder.getView(R.id.item_home_user_service_audio_introduce_horn_image));
        View audioBtn = holder.getView(R.id.item_home_user_service_audio_introduce_btn_layout);
        // Tagging the button with this bean lets the async callback detect that the holder was
        // reused for another item before the audio was ready.
        audioBtn.setTag(R.id.item_home_user_service_audio_introduce_btn_layout, this);
        // Clearing the listener first means a recycled button cannot toggle the previous bean's
        // audio while this bean's audio is still preparing.
        audioBtn.setOnClickListener(null);
        mVoiceOption.playAsync(audioUrl, (mp) -> {
            // Bail out when the tag no longer points here, so a late callback does not write its
            // duration or listener onto another row.
            if (audioBtn.getTag(R.id.item_home_user_service_audio_introduce_btn_layout) != this) {
                return;
            }
            // Integer division truncates, so 9800 gives "9s" and anything under 1000 gives "0s".
            audioLength = mp.getDuration() / 1000 + "s";
            holder.setText(R.id.item_home_user_service_audio_introduce_time_text, audioLength);
            holder.setOnClickListener(R.id.item_home_user_service_audio_introduce_btn_layout, v -> {
                // The same button starts playback with the horn animation when idle, and stops
                // both when playing.
                if (!isAudioPlaying) {
                    commit("audio");
                    starAnimation(animationView);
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
        return R.layout.item_home_user_service_layout32;
    }

    /**
     * Lets callers halt this row's audio, and does nothing unless the inherited flag says audio is
     * playing.
     */
    public void stopAudio() {
        if (isAudioPlaying) {
            stopAnimation(animationView);
            mVoiceOption.stopPlaying();
        }
    }

    /**
     * A null or empty argument still replaces oriPicList but keeps the old picList. Otherwise each
     * URL gets the fixed 326 by 326 resize query for the thumbnails, while the raw URLs stay in
     * oriPicList for the viewer.
     */
    public void setPicList(List<String> oriPicList) {
        this.oriPicList = oriPicList;
        if (oriPicList != null && oriPicList.size() > 0) {
            picList = new ArrayList<>();
            for (String oriPic : oriPicList) {
                picList.add(oriPic + "?x-oss-process=image/resize,m_fill,h_326,w_326,color_FFFFFF");
            }
        }
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
