/*
 * Row variant showing a single service picture. setPicList keeps the original URLs and builds a
 * second list with the 450x600 resize suffix. onBindAfterBase loads the first resized picture and,
 * on tap, records "photo" and opens the photo viewer on the original list at index 0. setPicList
 * must receive a non-empty list before binding, since both lists are read at index 0.
 */
package cn.norrador.app.main.model.bean;

import android.view.View;
import android.widget.ImageView;

import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.mcxtzhang.commonadapter.rv.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:显示1张图
 */
public class UserServiceBean11 extends UserServiceBaseBean {
    public List<String> oriPicList;
    public List<String> picList; //服务图片

    @Override
    public void onBindAfterBase(ViewHolder holder) {
        ImageView pic1ImageView = (ImageView) holder.getView(R.id.item_home_user_service_pic1);
        // The first load targets the view through a fresh lookup and the second through
        // pic1ImageView; both are the same pic1 view.
        if (ActivityStack.isActive(activity.getClass())) {
            if (fragment != null) {
                Glide.with(fragment).load(picList.get(0)).apply(GlideConfiguration.getPicOptions()).transition(getDrawableTransitionOptions()).into((ImageView) holder.getView(R.id.item_home_user_service_pic1));
            } else {
                Glide.with(activity).load(picList.get(0)).apply(GlideConfiguration.getPicOptions()).transition(getDrawableTransitionOptions()).into(pic1ImageView);
            }
        }
        pic1ImageView.setOnClickListener((View v) -> {
            commit("photo");
            goToPhotoView(oriPicList, 0, oriPicList.get(0));
        });
    }

    public void setPicList(List<String> oriPicList) {
        this.oriPicList = oriPicList;
        // Null or empty input leaves picList as it was, which is null if it was never set.
        if (oriPicList != null && oriPicList.size() > 0) {
            picList = new ArrayList<>();
            for (String d : oriPicList) {
                picList.add(d + PIC_TAG_450_600);
            }
        }
    }

    @Override
    public int getItemLayoutIdAfterBase() {
        return R.layout.item_home_user_service_layout11;
    }
}
