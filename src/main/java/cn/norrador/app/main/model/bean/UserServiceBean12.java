/*
 * Row variant with one service picture plus an audio introduction. Picture handling matches the
 * single-picture row: originals kept, a 450x600-suffixed list loaded at index 0, and a tap opens
 * the viewer. Binding first prepares the audio asynchronously to learn its duration. Only then
 * does it show the length in seconds and attach the play/stop handler. That handler shares the
 * base isAudioPlaying flag with starAnimation and stopAnimation. stopAudio lets the host halt
 * playback from outside the row.
 */
package cn.norrador.app.main.model.bean;

import android.view.View;
import android.widget.ImageView;

import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.AudioHelper;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.mcxtzhang.commonadapter.rv.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:显示1张图，音频介绍
 */
public class UserServiceBean12 extends UserServiceBaseBean {
    public List<String> oriPicList;
    public List<String> picList; //服务图片

    private AudioHelper mVoiceOption = new AudioHelper();
    private String audioUrl; //音频介绍
    private String audioLength;//音频长度
    /**
     * The horn image of the row last bound; stopAudio and the play callbacks animate this view.
     */
    private ImageView animationView;

    @Override
    public void onBindAfterBase(ViewHolder holder) {
        ImageView pic1ImageView = (ImageView) holder.getView(R.id.item_home_user_service_pic1);
        if (ActivityStack.isActive(activity.getClass())) {
            RequestManager requestManager;
            if (fragment != null) {
                requestManager = Glide.with(fragment);
            } else {
                requestManager = Glide.with(activity);
            }
            requestManager.load(picList.get(0)).apply(GlideConfiguration.getPicOptions()).transition(getDrawableTransitionOptions()).into((ImageView) holder.getView(R.id.item_home_user_service_pic1));
        }
        pic1ImageView.setOnClickListener((View v) -> {
            commit("photo");
            goToPhotoView(oriPicList, 0, oriPicList.get(0));
        });

        animationView = (ImageView) holder.getView(R.id.item_home_user_service_audio_introduce_horn_image);
        // Tags the recycled row view with this bean so the async callback can tell whether the row
        // still shows this item.
        holder.itemView.setTag(R.id.item_home_user_service_audio_introduce_btn_layout, this);
        mVoiceOption.playAsync(audioUrl, mp -> {
            // If the row was rebound to another item before the audio was prepared, the callback
            // does nothing, so stale durations and handlers never reach it.
            if (holder.itemView.getTag(R.id.item_home_user_service_audio_introduce_btn_layout) != this) {
                return;
            }
            // Integer division truncates, e.g. 15800 ms shows as "15s".
            audioLength = (mp.getDuration() / 1000) + "s";
            holder.setText(R.id.item_home_user_service_audio_introduce_time_text, audioLength);//赋值音频时长
            // The play button gets its handler only after preparation, so a tap before then does
            // nothing.
            holder.setOnClickListener(R.id.item_home_user_service_audio_introduce_btn_layout, (View v) -> {
                if (!getIsAudioPlaying()) {//没有播放音频
                    commit("audio");
                    starAnimation(animationView);//开始播放动画
                    // The completion callback stops the animation only if it is still flagged as
                    // playing. A manual stop has already cleared the flag, so it is not reset
                    // twice.
                    mVoiceOption.play(audioUrl, mp1 -> {
                        if (getIsAudioPlaying()) {
                            stopAnimation(animationView);
                        }
                    });
                } else {//正在播放音频
                    stopAnimation(animationView);//停止动画
                    mVoiceOption.stopPlaying();
                }
            });
        });
    }

    /**
     * Does nothing unless this row's flag says audio is playing.
     */
    public void stopAudio() {
        if (getIsAudioPlaying()) {
            stopAnimation(animationView);//停止动画
            mVoiceOption.stopPlaying();
        }
    }

    public void setPicList(List<String> oriPicList) {
        this.oriPicList = oriPicList;
        if (oriPicList != null && oriPicList.size() > 0) {
            picList = new ArrayList<>();
            for (String d : oriPicList) {
                picList.add(d + PIC_TAG_450_600);
            }
        }
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    @Override
    public int getItemLayoutIdAfterBase() {
        return R.layout.item_home_user_service_layout12;
    }
}
