/*
 * Binds a home-list row combining a video thumbnail in slot one, up to two picture thumbnails in
 * slots two and three, and an audio introduction. onBindAfterBase loads the video thumbnail and
 * wires its tap to a web video page. It then chooses how to fill the picture slots from the size
 * of picList. Finally it starts AudioHelper.playAsync, whose callback shows the duration and
 * installs the play/stop toggle. An item-view tag ties that callback to the bean currently bound.
 * The inherited isAudioPlaying flag is shared by the toggle, the completion callback and
 * stopAudio.
 */
package cn.norrador.app.main.model.bean;

import android.widget.ImageView;

import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.AudioHelper;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.mcxtzhang.commonadapter.rv.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserServiceBean42 extends UserServiceBaseBean {
    public List<String> picList;
    public List<String> oriPicList;
    private String videoUrl;
    private String thumbnailUrl;
    private String audioUrl;
    private AudioHelper mVoiceOption = new AudioHelper();
    private ImageView animationView;
    private String audioLength;


    @Override
    public void onBindAfterBase(ViewHolder holder) {

        // The thumbnail loads only while the activity is active, bound to the fragment when one
        // exists, otherwise to the activity.
        if (ActivityStack.isActive(activity.getClass())) {
            if (fragment != null) {
                Glide.with(fragment)
                        .load(thumbnailUrl)
                        .apply(GlideConfiguration.getDefaultOptions())
                        .transition(drawableTransitionOptions)
                        .into((ImageView) holder.getView(R.id.item_home_user_service_pic1));
            } else {
                Glide.with(activity)
                        .load(thumbnailUrl)
                        .apply(GlideConfiguration.getDefaultOptions())
                        .transition(drawableTransitionOptions)
                        .into((ImageView) holder.getView(R.id.item_home_user_service_pic1));
            }
        }
        holder.setOnClickListener(R.id.item_home_user_service_pic1, v -> {
            commit("video");
            // The video page gets videoUrl as its only "url" parameter, and the tap first records
            // a "video" event.
            SuperWebViewActivity.openPageWithParams(activity, "widget/html/u_playvideo.html", new HashMap<String, String>() {{
                put("url", videoUrl);
            }});
        });

        final ImageView imageView2 = (ImageView) holder.getView(R.id.item_home_user_service_pic2);
        final ImageView imageView3 = (ImageView) holder.getView(R.id.item_home_user_service_pic3);
        // The pictures start in slot two because slot one holds the video thumbnail, so picList
        // index 0 maps to slot two.
        if (picList != null) {

            // With one picture, slot two shows it and slot three is hidden, its bitmap cleared and
            // its tap made a no-op.
            if (picList.size() == 1) {
                holder.setVisible(R.id.item_home_user_service_pic2, true);
                if (ActivityStack.isActive(activity.getClass())) {
                    if (fragment != null) {
                        Glide.with(fragment)
                                .load(picList.get(0))
                                .apply(GlideConfiguration.getDefaultOptions())
                                .transition(drawableTransitionOptions)
                                .into(imageView2);
                    } else {
                        Glide.with(activity)
                                .load(picList.get(0))
                                .apply(GlideConfiguration.getDefaultOptions())
                                .transition(drawableTransitionOptions)
                                .into(imageView2);
                    }
                }
                holder.setVisible(R.id.item_home_user_service_pic3, false);

                imageView2.setOnClickListener(v -> {
                    commit("photo");
                    goToPhotoView(oriPicList, 0, oriPicList.get(0));
                });
                imageView3.setImageBitmap(null);
                // The empty listener replaces whatever photo listener a previous bind left on this
                // recycled view.
                imageView3.setOnClickListener(v -> {
                });

            } else if (picList.size() < 2) {
                holder.setVisible(R.id.item_home_user_service_pic2, false);
                holder.setVisible(R.id.item_home_user_service_pic3, false);
            } else {
                // Only indexes 0 and 1 are shown. For example, four pictures fill slots two and
                // three with the first two, and taps open the viewer at index 0 or 1 of the raw
                // list.
                holder.setVisible(R.id.item_home_user_service_pic2, true);
                if (ActivityStack.isActive(activity.getClass())) {
                    if (fragment != null) {
                        Glide.with(fragment)
                                .load(picList.get(0))
                                .apply(GlideConfiguration.getDefaultOptions())
                                .transition(drawableTransitionOptions)
                                .into(imageView2);
                    } else {
                        Glide.with(activity)
                                .load(picList.get(0))
                                .apply(GlideConfiguration.getDefaultOptions())
                                .transition(drawableTransitionOptions)
                                .into(imageView2);
                    }
                }

                holder.setVisible(R.id.item_home_user_service_pic3, true);
                if (ActivityStack.isActive(activity.getClass())) {
                    if (fragment != null) {
                        Glide.with(fragment)
                                .load(picList.get(1))
                                .apply(GlideConfiguration.getDefaultOptions())
                                .transition(drawableTransitionOptions)
                                .into(imageView3);
                    } else {
                        Glide.with(activity)
                                .load(picList.get(1))
                                .apply(GlideConfiguration.getDefaultOptions())
                                .transition(drawableTransitionOptions)
                                .into(imageView3);
                    }
                }

                imageView2.setOnClickListener(v -> {
                    commit("photo");
                    goToPhotoView(oriPicList, 0, oriPicList.get(0));
                });
                imageView3.setOnClickListener(v -> {
                    commit("photo");
                    goToPhotoView(oriPicList, 1, oriPicList.get(1));
                });
            }
        } else {
            // Without a picture list, both slots are cleared and given no-op listeners so stale
            // taps do nothing.
            imageView2.setImageBitmap(null);
            imageView3.setImageBitmap(null);
            imageView2.setOnClickListener(v -> {
            });
            imageView3.setOnClickListener(v -> {
            });
        }

        animationView = ((ImageView) holder.getView(R.id.item_home_user_service_audio_introduce_horn_image));
        // Tagging the row with this bean lets the async callback notice that the holder was
        // rebound to another item before the audio was ready.
        holder.itemView.setTag(R.id.item_home_user_service_audio_introduce_btn_layout, this);
        mVoiceOption.playAsync(audioUrl, (mp) -> {
            // A late callback for a reused row returns without touching its text or listener.
            if (holder.itemView.getTag(R.id.item_home_user_service_audio_introduce_btn_layout) != this) {
                return;
            }
            // Integer division truncates, so 45300 gives "45s".
            audioLength = mp.getDuration() / 1000 + "s";
            holder.setText(R.id.item_home_user_service_audio_introduce_time_text, audioLength);
            // The toggle is installed only after preparation completes. It starts audio and the
            // horn animation when idle, and stops both otherwise.
            holder.setOnClickListener(R.id.item_home_user_service_audio_introduce_btn_layout, v -> {
                if (!isAudioPlaying) {
                    commit("audio");
                    starAnimation(animationView);
                    // When playback finishes, the animation stops only if the flag still reports
                    // playing.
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
        return R.layout.item_home_user_service_layout42;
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
     * oriPicList always takes the argument, while picList gets resized 326 by 326 copies only for
     * a non-empty list. A null or empty argument leaves the previous picList in place.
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

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
