/*
 * One conversation row in a message list, showing avatar, name, unread badge, content, an optional
 * skill label and the creation time. The avatar is loaded with Glide, tied to the hosting
 * fragment, using a 140 by 140 resize suffix on the URL, a circle crop and a 500 ms crossfade. The
 * image only loads while ActivityStack reports MainActivity as active. The unread count arrives as
 * a string and is mapped to a dot, a number, "99+" or nothing. getAccount exposes the row's
 * account so callers can tell rows apart.
 */
package cn.norrador.app.main.model.bean;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.norrador.app.main.MainActivity;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;
import com.mcxtzhang.commonadapter.rv.ViewHolder;

public class MessageBean implements IMulTypeHelper {

    /**
     * Image-processing query appended straight onto the avatar URL, asking for a 140 by 140 fill
     * resize on a white background; it begins with "?", so it assumes the URL has no query of its
     * own.
     */
    public static final String PIC_TAG_140_140 = "?x-oss-process=image/resize,m_fill,h_140,w_140,color_FFFFFF";

    private String avatar;
    private String name;
    private String notificationNum;
    private String content;
    private String skillLabelName;
    private String createTime;

    private String account;

    /**
     * Passed to Glide.with so the image request follows this fragment's lifecycle.
     */
    private Fragment fragment;

    public DrawableTransitionOptions drawableTransitionOptions;

    public MessageBean(Fragment fragment, String avatar, String name, String notificationNum, String content,
                       String skillLabelName, String createTime, String account) {
        this.fragment = fragment;
        this.avatar = avatar;
        this.name = name;
        this.notificationNum = notificationNum;
        this.content = content;
        this.skillLabelName = skillLabelName;
        this.createTime = createTime;
        this.account = account;

        // Each bean builds its own transition options, fading over 500 ms.
        drawableTransitionOptions = new DrawableTransitionOptions().crossFade(500);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_message_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // When MainActivity is not active no load is started and the image view is left as it was.
        if (ActivityStack.isActive(MainActivity.class)) {
            Glide.with(fragment).load(avatar + PIC_TAG_140_140)
                    .apply(GlideConfiguration.getCircleOptions().circleCrop())
                    .transition(drawableTransitionOptions)
                    .into((ImageView) holder.getView(R.id.item_message_image));
        }
        holder.setText(R.id.item_message_name_text, name);
        // 显示消息通知数量
        try {
            // A null or non-numeric count throws here, and the catch below hides the whole badge.
            int notification_num = Integer.valueOf(notificationNum);
            // -1 means an unread mark with no number: the layout shows while the text is emptied
            // and hidden.
            if (notification_num == -1) {
                holder.setText(R.id.item_message_notification_num_text, "");
                holder.setVisible(R.id.item_message_notification_num_text, false);
                holder.setVisible(R.id.item_message_notification_num_layout, true);
            } else if (notification_num > 0 && notification_num < 100) {
                holder.setText(R.id.item_message_notification_num_text, notificationNum);
                holder.setVisible(R.id.item_message_notification_num_text, true);
                holder.setVisible(R.id.item_message_notification_num_layout, true);
            } else if (notification_num >= 100) {
                holder.setText(R.id.item_message_notification_num_text, "99+");
                holder.setVisible(R.id.item_message_notification_num_text, true);
                holder.setVisible(R.id.item_message_notification_num_layout, true);
            } else {
                holder.setVisible(R.id.item_message_notification_num_layout, false);
            }
        } catch (Exception e) {
            holder.setVisible(R.id.item_message_notification_num_layout, false);
        }
        holder.setText(R.id.item_message_content_text, content);
        // 是否显示技能标签
        holder.setText(R.id.item_home_user_service_service_name, skillLabelName);
        // TextUtils.isEmpty is null-safe, so a null or empty label hides the label layout while
        // its text is still set.
        holder.setVisible(R.id.item_message_skill_label_layout, !TextUtils.isEmpty(skillLabelName));
        holder.setText(R.id.item_message_create_time_text, createTime);
    }

    public String getAccount() {
        return account;
    }
}
