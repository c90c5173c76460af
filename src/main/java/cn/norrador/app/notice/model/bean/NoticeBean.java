/*
 * Holds one recycler row for an announcement. onBind shows the time as a friendly string, the
 * title and a banner image, and a click opens the notice web page for the item's pid.
 */
package cn.norrador.app.notice.model.bean;

import android.app.Activity;
import android.widget.ImageView;

import cn.norrador.app.notice.NoticeActivity;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * <功能描述>通知消息bean
 */
public class NoticeBean implements IMulTypeHelper {

    private String time;
    private String name;
    private String imageUrl;
    private String pid;
    private Activity activity;

    public NoticeBean(Activity activity, String time, String name, String imageUrl, String pid) {
        this.activity = activity;
        this.time = time;
        this.name = name;
        this.imageUrl = imageUrl;
        this.pid = pid;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_notice_message_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // A time that does not match this pattern, or is null, falls to the catch and is shown as
        // received instead of as a friendly string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(time));
            holder.setText(R.id.item_notice_message_time_text, TimeUtil.getTimeShowString(calendar.getTimeInMillis(), false));
        } catch (Exception e) {
            e.printStackTrace();
            holder.setText(R.id.item_notice_message_time_text, time);
        }
        holder.setText(R.id.item_notice_message_name_text, name);
        // The banner is loaded only while ActivityStack reports NoticeActivity as active;
        // otherwise the image view keeps whatever it showed before.
        if (ActivityStack.isActive(NoticeActivity.class)) {
            Glide.with(activity).load(imageUrl).apply(GlideConfiguration.getBannerOptions().centerCrop())
                    .into((ImageView) holder.getView(R.id.item_notice_message_image));
        }
        // A click opens the shared notice page with the item's pid and a fixed title. The
        // double-brace block builds an anonymous HashMap subclass holding both entries.
        holder.itemView.setOnClickListener(v -> {
            SuperWebViewActivity.openPageWithParams(activity, "widget/html/notice.html", new HashMap<String, String>() {
                {
                    put("pid", pid);
                    put("title", "公告");
                }
            });
        });
    }
}
