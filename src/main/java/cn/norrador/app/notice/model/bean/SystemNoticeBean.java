/*
 * Holds one recycler row for a user notice message. It shows a friendly time, the app logo as
 * avatar and the title. On click it decodes its extras JSON to decide which web page to open and
 * which parameters to pass.
 */
package cn.norrador.app.notice.model.bean;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.norrador.app.notice.SystemNoticeActivity;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.util.JsonUtil;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * <功能描述>系统消息bean
 */
public class SystemNoticeBean implements IMulTypeHelper {

    private String time;
    private String title;
    private String imageUrl;
    private String extras;
    private Activity activity;

    public SystemNoticeBean(Activity activity, String time, String title, String imageUrl, String extras) {
        this.activity = activity;
        this.time = time;
        this.title = title;
        this.imageUrl = imageUrl;
        this.extras = extras;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_system_notice_message_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // The time is parsed the same way as for announcements; unparseable or null times are
        // shown as received.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(time));
            holder.setText(R.id.item_system_notice_message_time_text, TimeUtil.getTimeShowString(calendar.getTimeInMillis(), false));
        } catch (Exception e) {
            e.printStackTrace();
            holder.setText(R.id.item_system_notice_message_time_text, time);
        }
        if (ActivityStack.isActive(SystemNoticeActivity.class)) {
            // The avatar is always the bundled logo, loaded only while ActivityStack reports
            // SystemNoticeActivity as active.
            Glide.with(activity).load(R.drawable.app_logo)
                    .apply(GlideConfiguration.getAvatarOptions())
                    .into((ImageView) holder.getView(R.id.item_system_notice_message_avatar_image));
        }
        holder.setText(R.id.item_system_notice_message_content_text, title);
        holder.itemView.setOnClickListener(v -> {
            try {
                // When extras is null or empty, the click does nothing.
                if (TextUtils.isEmpty(extras)) {
                    return;
                }
                // extras is read as an object with "wname", naming a page under widget/html, and
                // "param", a nested JSON object. For example,
                // {"wname":"order","param":{"id":"a1"}} opens widget/html/order.html with id=a1.
                Map map = JsonUtil.jsonStringToMap(extras);
                if (map != null) {
                    String wname = (String) map.get("wname");
                    // A missing "param" key makes toString throw, and the outer catch turns that,
                    // like any other malformed extras, into a silent no-op.
                    Map<String, Object> jsonToMap = JsonUtil.jsonStringToMap(map.get("param").toString());
                    Map<String, String> params = new HashMap<>();
                    if (jsonToMap != null) {
                        for (Map.Entry<String, Object> entry : jsonToMap.entrySet()) {
                            // Every value is converted to a string, because the page call takes
                            // only string parameters.
                            params.put(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                        // The page opens only when wname is non-empty; an empty parameter map is
                        // still accepted.
                        if (!TextUtils.isEmpty(wname)) {
                            String url = "widget/html/" + wname + ".html";
                            // The cast holds because params was created as a HashMap above.
                            SuperWebViewActivity.openPageWithParams(activity, url, (HashMap<String, String>) params);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

}
