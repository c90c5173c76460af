/*
 * Binds a home-list row showing two picture thumbnails and a playable audio introduction onto a
 * recycled ViewHolder. setPicList and setAudioUrl fill in the data before binding. onBindAfterBase
 * then loads the thumbnails, wires the photo taps, and asks AudioHelper to prepare the audio
 * asynchronously. The play/stop toggle is installed only once that callback returns. The inherited
 * isAudioPlaying flag is shared by the toggle, the playback-completion callback and stopAudio,
 * which outside code can call to halt playback.
 */
package cn.norrador.app.main.model.bean;

import android.widget.ImageView;

import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.AudioHelper;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.mcxtzhang.commonadapter.rv.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserServiceBean22 extends UserServiceBaseBean {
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

        // Thumbnails load only while the host activity is active, and Glide is bound to the
        // fragment when there is one, otherwise to the activity. picList must hold at least two
        // entries here.
        if (ActivityStack.isActive(activity.getClass())) {
            if (fragment != null) {
                Glide.with(fragment)
                        .load(picList.get(0))
                        .apply(GlideConfiguration.getDefaultOptions())
                        .transition(drawableTransitionOptions)
                        .into(imageView1);
                Glide.with(fragment)
                        .load(picList.get(1))
                        .apply(GlideConfiguration.getDefaultOptions())
                        .transition(drawableTransitionOptions)
                        .into(imageView2);
            } else {
                Glide.with(activity)
                        .load(picList.get(0))
                        .apply(GlideConfiguration.getDefaultOptions())
                        .transition(drawableTransitionOptions)
                        .into(imageView1);
                Glide.with(activity)
                        .load(picList.get(1))
                        .apply(GlideConfiguration.getDefaultOptions())
                        .transition(drawableTransitionOptions)
                        .into(imageView2);
            }
        }

        // Taps open the photo viewer with the unresized URLs from oriPicList and the tapped index,
        // not with the resized thumbnail URLs.
        imageView1.setOnClickListener(v -> {
            commit("photo");
            goToPhotoView(oriPicList, 0, oriPicList.get(0));
        });
        imageView2.setOnClickListener(v -> {
            commit("photo");
            goToPhotoView(oriPicList, 1, oriPicList.get(1));
        });

        animationView = ((ImageView) holder.getView(R.id.item_home_user_service_audio_introduce_horn_image));
        // The row view is tagged with this bean so that the async callback can tell whether the
        // holder has since been rebound to another item.
        holder.itemView.setTag(R.id.item_home_user_service_audio_introduce_btn_layout, this);
        mVoiceOption.playAsync(audioUrl, (mp) -> {
            // If the row now belongs to another bean, stop here so this bean's duration and
            // listener are not written onto it.
            if (holder.itemView.getTag(R.id.item_home_user_service_audio_introduce_btn_layout) != this) {
                return;
            }
            // Integer division truncates, so a duration of 12500 becomes "12s".
            audioLength = mp.getDuration() / 1000 + "s";
            holder.setText(R.id.item_home_user_service_audio_introduce_time_text, audioLength);
            holder.setOnClickListener(R.id.item_home_user_service_audio_introduce_btn_layout, v -> {
                if (!isAudioPlaying) {
                    commit("audio");
                    starAnimation(animationView);
                    // When playback ends, the animation is stopped only if the flag still says
                    // audio is playing.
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
        return R.layout.item_home_user_service_layout22;
    }

    public void stopAudio() {
        if (isAudioPlaying) {
            stopAnimation(animationView);
            mVoiceOption.stopPlaying();
        }
    }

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
