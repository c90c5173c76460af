/*
 * Binds one list row for a user's service offer in a multi-type list adapter: avatar, VIP tag, sex
 * and age badge, auth pictures, distance, send time, texts, and like, favorite and meet actions.
 * Subclasses give the row layout through getItemLayoutIdAfterBase and bind their pictures or audio
 * in onBindAfterBase, which onBind calls last. The activity, or the fragment through setFragment,
 * must be set before binding, because every image load and click handler uses it. Like and
 * favorite clicks send a request in the background, post an event-bus event and flip the local
 * status string at once. Most clicks also record a tracking event through commit, tagged with
 * referer.
 */
package cn.norrador.app.main.model.bean;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.norrador.app.AppConfig;
import cn.norrador.app.MainApp;
import cn.norrador.app.publish.PublishInfoActivity;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.usercenter.UserCenterActivity;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.util.Logger;
import cn.norrador.app.util.SslUtils;
import cn.norrador.app.util.StringCallback;
import cn.norrador.app.xintian.R;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.mcxtzhang.commonadapter.viewgroup.VGUtil;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

public class UserServiceBaseBean implements IMulTypeHelper {
    /**
     * Resize query suffixes appended to picture URLs, so a row requests a small server-side
     * rendition instead of the full image.
     */
    public static final String PIC_TAG_120_120 = "?x-oss-process=image/resize,m_fill,h_120,w_120,color_FFFFFF";
    public static final String PIC_TAG_326_326 = "?x-oss-process=image/resize,m_fill,h_326,w_326,color_FFFFFF";
    public static final String PIC_TAG_450_600 = "?x-oss-process=image/resize,m_fill,h_450,w_600,color_FFFFFF";

    /**
     * Set by starAnimation and cleared by stopAnimation; subclasses read it through
     * getIsAudioPlaying to decide whether a tap starts or stops playback.
     */
    public boolean isAudioPlaying = false;
    /**
     * Only toggled and read through setShowAllText and isShowAllText; onBind here never reads it.
     */
    public boolean showAllText = false;

    public FragmentActivity activity;
    public Fragment fragment;

    /**
     * 500 ms cross-fade shared by the picture loads in subclasses, which read it through
     * getDrawableTransitionOptions.
     */
    public DrawableTransitionOptions drawableTransitionOptions = new DrawableTransitionOptions().crossFade(500);


    public String userId;//用户id

    public String portrait; //头像地址
    public String nickname; //昵称
    public String age; //年龄
    public String sex; //性别：1为女，其余为男
    public List<String> userAuthPic; //认证图
    public String distance; //距离
    public String sendTime; //发布时间
    public String serviceName; //服务名称
    public String description; //服务描述
    public String keyword; //服务关键字
    public String likeNum;//喜欢数量
    public String likeStatus;//用户喜欢（点赞）状态：1已点赞、0未点赞
    public String collectionNum; //收藏数量
    public String collectionStatus;//用户收藏状态：1已收藏、0未收藏
    public String categoryId; //类别id
    public String vip;//是否vip：1是vip
    public String referer;//点击埋点

    @Override
    public int getItemLayoutId() {
        return getItemLayoutIdAfterBase();
    }

    @Override
    public void onBind(ViewHolder holder) {
        // With a fragment the load follows the fragment's lifecycle, otherwise the activity's.
        // Either way activity must be non-null, because getClass is called on it. The load runs
        // only while ActivityStack reports that activity class as active.
        if (fragment != null) {
            if (ActivityStack.isActive(activity.getClass())) {
                Glide.with(fragment).load(portrait + PIC_TAG_120_120).apply(GlideConfiguration.getCircleOptions().circleCrop()).transition(drawableTransitionOptions).into((ImageView) holder.getView(R.id.item_home_user_service_portrait));
            }
        } else {
            if (ActivityStack.isActive(activity.getClass())) {
                Glide.with(activity).load(portrait + PIC_TAG_120_120).apply(GlideConfiguration.getCircleOptions().circleCrop()).transition(drawableTransitionOptions).into((ImageView) holder.getView(R.id.item_home_user_service_portrait));
            }
        }
        // The tag shows only for exactly "1"; null, empty or any other value hides it.
        if (!TextUtils.isEmpty(vip) && vip.equals("1")) {
            holder.setVisible(R.id.item_home_user_service_vip_text, true);
        } else {
            holder.setVisible(R.id.item_home_user_service_vip_text, false);
        }
        holder.setText(R.id.item_home_user_service_nickname, nickname);
        int sexImage;
        // Only "1" gets the pink badge and the female icon; null, empty and every other value fall
        // to the blue, male branch.
        if (!TextUtils.isEmpty(sex) && sex.equals("1")) {//女
            holder.setBackgroundRes(R.id.item_home_user_service_sex_and_age_layout, R.drawable.shape_bg_pink);
            sexImage = R.drawable.header_home_hot_meeting_item_girl_image;
        } else {
            holder.setBackgroundRes(R.id.item_home_user_service_sex_and_age_layout, R.drawable.shape_bg_blue);
            sexImage = R.drawable.header_home_hot_meeting_item_man_image;
        }
        holder.setImageResource(R.id.item_home_user_service_sex_image, sexImage);
        holder.setText(R.id.item_home_user_service_sex_text, age);

        // Builds the auth-picture strip by handing userAuthPic to a single-layout adapter over the
        // auth ViewGroup. Each URL is bound into its own item_user_auth_image_layout child when
        // bind() runs.
        VGUtil adapter = new VGUtil(
                (ViewGroup) holder.getView(R.id.item_home_user_service_user_auth_pic_layout),
                new com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter<String>(activity, userAuthPic, R.layout.item_user_auth_image_layout) {
                    @Override
                    public void onBindViewHolder(ViewGroup parent, com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder viewHolder, String url, int pos) {
                        if (ActivityStack.isActive(activity.getClass())) {
                            RequestManager requestManager;
                            if (fragment != null) {
                                requestManager = Glide.with(fragment);

                            } else {
                                requestManager = Glide.with(activity);
                            }
                            requestManager.load(url).apply(GlideConfiguration.getDefaultOptions()).into((ImageView) viewHolder.getView(R.id.item_user_auth_image));

                        }
                    }
                });
        adapter.bind();

        holder.setText(R.id.item_home_user_service_distance_text, distance);

        // An empty sendTime hides the view. Otherwise the text gets a " · " prefix so it reads as
        // a continuation of the distance, e.g. "5 min" shows as " · 5 min".
        if (TextUtils.isEmpty(sendTime)) {
            holder.setVisible(R.id.item_home_user_service_create_time_text, false);
        } else {
            holder.setText(R.id.item_home_user_service_create_time_text, " · " + sendTime);
            holder.setVisible(R.id.item_home_user_service_create_time_text, true);
        }

        if (TextUtils.isEmpty(description)) {
            holder.setVisible(R.id.item_home_user_service_description, false);
        } else {
            holder.setText(R.id.item_home_user_service_description, description);
            holder.setVisible(R.id.item_home_user_service_description, true);
        }

        if (TextUtils.isEmpty(serviceName)) {
            holder.setVisible(R.id.item_home_user_service_service_name, false);
        } else {
            holder.setText(R.id.item_home_user_service_service_name, serviceName);
            holder.setVisible(R.id.item_home_user_service_service_name, true);
        }

        // The whole keyword layout is hidden, not just its text, when keyword is null or empty.
        if (TextUtils.isEmpty(keyword)) {
            holder.setVisible(R.id.item_home_user_service_keyword_layout, false);
        } else {
            holder.setText(R.id.item_home_user_service_keyword_text, keyword);
            holder.setVisible(R.id.item_home_user_service_keyword_layout, true);
        }

        // likeNum is shown as given; the click handler below never changes it.
        holder.setText(R.id.item_home_user_service_like_num, likeNum);
        int likeImage;
        // likeStatus must be non-null by bind time, because equals is called on it directly.
        if (likeStatus.equals("1")) {
            likeImage = R.drawable.item_home_user_service_has_like_image;
        } else {
            likeImage = R.drawable.item_home_user_service_without_like_image;
        }
        holder.setImageResource(R.id.item_home_user_service_like_image, likeImage);
        // Logged-in taps choose delete or save from the current likeStatus and post CANCEL_LIKE or
        // LIKE with userId. They then flip likeStatus immediately without waiting for the request.
        // The icon changes only when onBind runs again. Logged-out taps open the login page
        // instead.
        holder.setOnClickListener(R.id.item_home_user_service_like_layout, (View v) -> {
            try {
                if (MainApp.getInstance().isUserLogin()) {
                    if (likeStatus.equals("1")) {
                        // The target user's id is sent under the key "dzuserid".
                        likeOrCollectionOperation("https://api.app.example/user/dianzan/deleteDianzan.do?", "dzuserid");
                        EventBusUtil.sendEvent(new Event<>("CANCEL_LIKE", userId));
                        likeStatus = "0";
                    } else {
                        likeOrCollectionOperation("https://api.app.example/user/dianzan/saveDianzan.do?", "dzuserid");
                        EventBusUtil.sendEvent(new Event<>("LIKE", userId));
                        likeStatus = "1";
                    }
                } else {
                    SuperWebViewActivity.openLoginPage(getActivity());
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        });
        holder.setText(R.id.item_home_user_service_collection_num, collectionNum);
        int collectionImage;
        // Like likeStatus, collectionStatus must be non-null here.
        if (collectionStatus.equals("1")) {
            collectionImage = R.drawable.item_home_user_service_has_collection_image;
        } else {
            collectionImage = R.drawable.item_home_user_service_without_collection_image;
        }
        holder.setImageResource(R.id.item_home_user_service_collection_image, collectionImage);
        // Mirrors the like handler for favorites, with the key "favoriteuserid" and the COLLECTION
        // and CANCEL_COLLECTION events.
        holder.setOnClickListener(R.id.item_home_user_service_collection_layout, (View v) -> {
            try {
                if (MainApp.getInstance().isUserLogin()) {
                    if (collectionStatus.equals("1")) {
                        likeOrCollectionOperation("https://api.app.example/user/favorite/delFavorite.do?", "favoriteuserid");
                        // Only the un-favorite path notifies the listener. It does so before the
                        // event is posted and before collectionStatus flips to "0".
                        if (userCancelCollectionListener != null) {
                            userCancelCollectionListener.onUserCancelCollection(userId);
                        }
                        EventBusUtil.sendEvent(new Event<>("CANCEL_COLLECTION", userId));
                        collectionStatus = "0";
                    } else {
                        likeOrCollectionOperation("https://api.app.example/user/favorite/saveFavorite.do?", "favoriteuserid");
                        EventBusUtil.sendEvent(new Event<>("COLLECTION", userId));
                        collectionStatus = "1";
                    }
                } else {
                    SuperWebViewActivity.openLoginPage(getActivity());
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        });
        // The portrait and the info area below both record "recommend" and open the user center
        // for userId.
        holder.setOnClickListener(R.id.item_home_user_service_portrait, (View v) -> {
            try {
                commit("recommend");
                Intent intent = new Intent(activity, UserCenterActivity.class);
                intent.putExtra("userId", userId);
                activity.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        holder.setOnClickListener(R.id.item_home_user_service_info_layout, (View v) -> {
            try {
                commit("recommend");
                Intent intent = new Intent(activity, UserCenterActivity.class);
                intent.putExtra("userId", userId);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // "meet" is recorded before the login check, so the tap is tracked even when the user is
        // logged out.
        holder.setOnClickListener(R.id.item_home_user_service_meet_layout, (View v) -> {
            try {
                commit("meet");
                if (MainApp.getInstance().isUserLogin()) {
                    // categoryId "0" opens the user's profile; any other category opens the
                    // publish screen in "invite" mode for this user and category. categoryId must
                    // be non-null here.
                    if (categoryId.equals("0")) {
                        Intent intent = new Intent(activity, UserCenterActivity.class);
                        intent.putExtra("userId", userId);
                        activity.startActivity(intent);
                    } else {
                        PublishInfoActivity.startWithUsers(getActivity(), "invite", userId, categoryId);
                    }
                } else {
                    SuperWebViewActivity.openLoginPage(getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Runs after all shared fields are bound, so subclass views are filled last.
        onBindAfterBase(holder);
    }

    /**
     * Layout hook for subclasses; the base value 0 is not a usable layout.
     */
    public int getItemLayoutIdAfterBase() {
        return 0;
    }

    /**
     * Extension hook for type-specific views; empty in the base row.
     */
    public void onBindAfterBase(ViewHolder holder) {

    }

    /**
     * Flips the flag rather than setting it, so two calls restore the original value.
     */
    public void setShowAllText() {
        showAllText = !showAllText;
    }

    public boolean isShowAllText() {
        return showAllText;
    }

    /**
     * Swaps the view background to the audio animation list. Only if that background is an
     * AnimationDrawable does it start the animation and set isAudioPlaying.
     */
    public void starAnimation(ImageView animationView) {
        animationView.setBackgroundResource(R.drawable.chat_audio_while_animation_list);
        if (animationView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) animationView.getBackground();
            animationDrawable.start();
            isAudioPlaying = true;
        }
    }

    /**
     * Stops the animation and puts back the static audio background only when the view is
     * animating. isAudioPlaying is cleared in every case, so the flag ends false even if nothing
     * was playing.
     */
    public void stopAnimation(ImageView animationView) {
        if (animationView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) animationView.getBackground();
            animationDrawable.stop();

            animationView.setBackgroundResource(R.drawable.chat_audio_bg3);
        }
        isAudioPlaying = false;
    }

    /**
     * Sends userId under the given key to the given endpoint asynchronously. Errors are only
     * printed and the response is only logged, so the outcome never changes this row's state.
     */
    private void likeOrCollectionOperation(String url, String userIdKey) {
        SslUtils.defaultHeaders().url(url)
                .addParam(userIdKey, userId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.debug(response);
            }
        });
    }

    /**
     * Reports a tracking event made of referer, the operation name and a JSON body {"userid":
     * userId}. The body is built with a double-brace anonymous subclass of fastjson's JSONObject.
     */
    public void commit(String operation) {
        MainApp.getInstance().commitBuryingPoint(referer, operation, new JSONObject() {{
            put("userid", userId);
        }}.toString());
    }

    /**
     * Builds the photo-viewer payload {"img": imageUrl, "pid": "0", "zindex": pid, "data": [{"id",
     * "url", "tit", "txt"}]}. Each inner array has one entry per picture. For two pictures and pid
     * 1, zindex is "1" and id is [0,0]. The payload then opens the web photo-view page.
     */
    public void goToPhotoView(List<String> oriPicList, int pid, String imageUrl) {
        try {
            JSONArray jsonArray = new JSONArray();
            org.json.JSONObject obj = new org.json.JSONObject();
            JSONArray data = new JSONArray();
            JSONArray id = new JSONArray();
            JSONArray tit = new JSONArray();
            JSONArray txt = new JSONArray();
            for (int i = 0; i < oriPicList.size(); i++) {
                data.put(oriPicList.get(i));
                id.put(0);
                // Null service name or description becomes "" so each array still has one entry
                // per picture.
                tit.put(serviceName == null ? "" : serviceName);
                txt.put(description == null ? "" : description);
            }
            obj.put("id", id);
            obj.put("url", data);
            obj.put("tit", tit);
            obj.put("txt", txt);
            jsonArray.put(obj);
            HashMap<String, String> map = new HashMap<>();
            map.put("img", imageUrl);
            map.put("pid", String.valueOf(0));
            map.put("zindex", "" + pid);
            Intent intent = new Intent(activity, SuperWebViewActivity.class);
            org.json.JSONObject jl = new org.json.JSONObject(map);
            jl.put("data", jsonArray);
            // Removes every backslash from the JSON text; org.json writes "/" in URLs as "\/", so
            // those come out as plain "/".
            String newStr = jl.toString().replaceAll("\\\\", "");
            intent.putExtra("dataphoto", newStr);
            intent.putExtra("startUrl", AppConfig.baseUrl + "widget/html/u_photoview.html");
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean getIsAudioPlaying() {
        return isAudioPlaying;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Also takes the activity from the fragment. If the fragment is not attached, getActivity()
     * returns null, and binding would then fail on activity.getClass().
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    public DrawableTransitionOptions getDrawableTransitionOptions() {
        return drawableTransitionOptions;
    }

    public void setDrawableTransitionOptions(DrawableTransitionOptions drawableTransitionOptions) {
        this.drawableTransitionOptions = drawableTransitionOptions;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public List<String> getUserAuthPic() {
        return userAuthPic;
    }

    public void setUserAuthPic(List<String> userAuthPic) {
        this.userAuthPic = userAuthPic;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(String likeStatus) {
        this.likeStatus = likeStatus;
    }

    public String getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(String collectionNum) {
        this.collectionNum = collectionNum;
    }

    public String getCollectionStatus() {
        return collectionStatus;
    }

    public void setCollectionStatus(String collectionStatus) {
        this.collectionStatus = collectionStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setUserCancelCollectionListener(UserCancelCollectionListener userCancelCollectionListener) {
        this.userCancelCollectionListener = userCancelCollectionListener;
    }

    public UserCancelCollectionListener getUserCancelCollectionListener() {
        return userCancelCollectionListener;
    }

    /**
     * Called only from the un-favorite click path in onBind, with the row's userId.
     */
    public UserCancelCollectionListener userCancelCollectionListener;//取消收藏用户监听

    public interface UserCancelCollectionListener {
        void onUserCancelCollection(String userId);
    }
}
