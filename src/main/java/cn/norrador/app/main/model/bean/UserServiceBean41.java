/*
 * Binds a home-list row with a video thumbnail in the first slot and up to two picture thumbnails
 * in the other two slots. onBindAfterBase loads thumbnailUrl into slot one and, on tap, opens a
 * web page that plays videoUrl. It then picks a layout for slots two and three from the size of
 * picList. Slots that get no picture have their image cleared and a no-op listener, so a recycled
 * view neither shows nor reacts to a previous item's picture. setPicList, setThumbnailUrl and
 * setVideoUrl supply the data before binding.
 */
package cn.norrador.app.main.model.bean;

import android.widget.ImageView;

import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.mcxtzhang.commonadapter.rv.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserServiceBean41 extends UserServiceBaseBean {
    public List<String> picList;
    public List<String> oriPicList;
    private String videoUrl;
    private String thumbnailUrl;


    @Override
    public void onBindAfterBase(ViewHolder holder) {

        // The thumbnail loads only while the activity is active, tied to the fragment's lifecycle
        // when a fragment is set, otherwise to the activity's.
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
            // The video page receives the URL as a single "url" parameter, built with an anonymous
            // HashMap subclass and an instance initializer. The tap first records a "video" event
            // through commit.
            SuperWebViewActivity.openPageWithParams(activity, "widget/html/u_playvideo.html", new HashMap<String, String>() {{
                put("url", videoUrl);
            }});
        });

        ImageView imageView2 = (ImageView) holder.getView(R.id.item_home_user_service_pic2);
        ImageView imageView3 = (ImageView) holder.getView(R.id.item_home_user_service_pic3);
        // Slot one already holds the video thumbnail, so picList index 0 goes to slot two and
        // index 1 to slot three.
        if (picList != null) {

            // With exactly one picture, slot two shows it and opens the viewer at index 0. Slot
            // three is hidden, its bitmap cleared and its listener replaced.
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
                // The empty listener overwrites any photo listener left on this view from a
                // previous bind.
                imageView3.setOnClickListener(v -> {
                });

            } else if (picList.size() >= 2) {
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
            } else {
                holder.setVisible(R.id.item_home_user_service_pic2, false);
                holder.setVisible(R.id.item_home_user_service_pic3, false);
            }
        } else {
            // With no pictures, both slots lose their bitmaps, and their taps become no-ops so old
            // listeners cannot fire.
            imageView2.setImageBitmap(null);
            imageView3.setImageBitmap(null);
            imageView2.setOnClickListener(v -> {
            });
            imageView3.setOnClickListener(v -> {
            });
        }


    }

    @Override
    public int getItemLayoutIdAfterBase() {
        return R.layout.item_home_user_service_layout41;
    }

    /**
     * oriPicList keeps the raw URLs for the viewer and picList gets resized 326 by 326 copies.
     * picList is rebuilt only for a non-empty argument, so a null or empty one leaves it as it
     * was.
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
}
