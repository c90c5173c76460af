/*
 * Binds a home-list row with three picture thumbnails and no audio onto a recycled ViewHolder.
 * setPicList must be called before binding. It keeps the raw URLs in oriPicList for the photo
 * viewer and builds resized copies in picList for the thumbnails. onBindAfterBase reads both lists
 * at fixed indexes 0 to 2, so each list needs at least three entries.
 */
package cn.norrador.app.main.model.bean;

import android.widget.ImageView;

import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.mcxtzhang.commonadapter.rv.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserServiceBean31 extends UserServiceBaseBean {
    public List<String> picList;
    public List<String> oriPicList;

    @Override
    public void onBindAfterBase(ViewHolder holder) {

        ImageView imageView1 = (ImageView) holder.getView(R.id.item_home_user_service_pic1);
        ImageView imageView2 = (ImageView) holder.getView(R.id.item_home_user_service_pic2);
        ImageView imageView3 = (ImageView) holder.getView(R.id.item_home_user_service_pic3);

        // Loading is skipped while the activity is not active, but the listeners below are still
        // attached. Glide follows the fragment's lifecycle when a fragment is set, otherwise the
        // activity's.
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
                Glide.with(fragment)
                        .load(picList.get(2))
                        .apply(GlideConfiguration.getDefaultOptions())
                        .transition(drawableTransitionOptions)
                        .into(imageView3);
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
                Glide.with(activity)
                        .load(picList.get(2))
                        .apply(GlideConfiguration.getDefaultOptions())
                        .transition(drawableTransitionOptions)
                        .into(imageView3);
            }

        }

        // Each tap records a "photo" event through commit and opens the viewer at that picture's
        // index in the full-size list.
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
    }

    @Override
    public int getItemLayoutIdAfterBase() {
        return R.layout.item_home_user_service_layout31;
    }

    /**
     * oriPicList always takes the argument, but picList is rebuilt only for a non-empty list, so a
     * null or empty argument leaves the previous picList in place. Each URL gets the same fixed
     * resize query appended, asking for a 326 by 326 fill.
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
}
