/*
 * Row variant showing two service pictures. setPicList keeps the original URLs and builds a list
 * with the 326x326 resize suffix. onBindAfterBase loads entries 0 and 1 into the two image views.
 * Tapping either records "photo" and opens the photo viewer on the original list at the tapped
 * index. The list must hold at least two pictures before binding.
 */
package cn.norrador.app.main.model.bean;

import android.view.View;
import android.widget.ImageView;

import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.mcxtzhang.commonadapter.rv.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:显示2张图
 */
public class UserServiceBean21 extends UserServiceBaseBean {
    public List<String> oriPicList;
    public List<String> picList; //服务图片

    @Override
    public void onBindAfterBase(ViewHolder holder) {
        ImageView pic1ImageView = (ImageView) holder.getView(R.id.item_home_user_service_pic1);
        ImageView pic2ImageView = (ImageView) holder.getView(R.id.item_home_user_service_pic2);
        if (ActivityStack.isActive(activity.getClass())) {
            RequestManager requestManager;
            // The first picture is loaded directly; the request manager is then kept for the
            // second load, tied to the same fragment or activity.
            if (fragment != null) {
                Glide.with(fragment).load(picList.get(0)).apply(GlideConfiguration.getDefaultOptions()).transition(getDrawableTransitionOptions()).into(pic1ImageView);
                requestManager = Glide.with(fragment);
            } else {
                Glide.with(activity).load(picList.get(0)).apply(GlideConfiguration.getDefaultOptions()).transition(getDrawableTransitionOptions()).into(pic1ImageView);
                requestManager = Glide.with(activity);
            }
            requestManager.load(picList.get(1)).apply(GlideConfiguration.getDefaultOptions()).transition(getDrawableTransitionOptions()).into(pic2ImageView);
        }

        pic1ImageView.setOnClickListener((View v) -> {
            commit("photo");
            goToPhotoView(oriPicList, 0, oriPicList.get(0));
        });
        pic2ImageView.setOnClickListener((View v) -> {
            commit("photo");
            // Passing 1 makes the viewer start on the second picture.
            goToPhotoView(oriPicList, 1, oriPicList.get(1));
        });
    }

    public void setPicList(List<String> oriPicList) {
        this.oriPicList = oriPicList;
        // Null or empty input leaves picList as it was, which is null if it was never set.
        if (oriPicList != null && oriPicList.size() > 0) {
            picList = new ArrayList<>();
            for (String d : oriPicList) {
                picList.add(d + PIC_TAG_326_326);
            }
        }
    }

    @Override
    public int getItemLayoutIdAfterBase() {
        return R.layout.item_home_user_service_layout21;
    }
}
