/*
 * Receives JPush broadcasts and acts on the intent action: custom messages, arriving notifications
 * and notification button clicks are only logged. An opened notification has its EXTRA string
 * parsed as JSON and passed to handleMessage. handleMessage reads a target name and a param
 * object; names starting with "app_" open a native activity, and any other name opens
 * SuperWebViewActivity on a page under AppConfig.baseUrl.
 */
package cn.norrador.app.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.norrador.app.AppConfig;
import cn.norrador.app.notice.NoticeActivity;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.usercenter.UserCenterActivity;
import cn.norrador.app.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JiGuangPushMsgReceiver extends BroadcastReceiver {
    private static final String TAG = "JiGuangPushMsgReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Actions not listed match no case and are ignored; so is a missing action.
        if (intent.getAction() == null) return;
        switch (intent.getAction()) {
            case "cn.jpush.android.intent.MESSAGE_RECEIVED":
                String title = bundle.getString("cn.jpush.android.TITLE");
                String message = bundle.getString("cn.jpush.android.MESSAGE");
                String extras = bundle.getString("cn.jpush.android.EXTRA");
                String msgID = bundle.getString("cn.jpush.android.MSG_ID");

                LogUtil.log(TAG, "onReceive: 自定义消息" + "  title:" + title + ", message:" + message + ", extras:" + extras + ", msgID:" + msgID);
                break;
            case "cn.jpush.android.intent.NOTIFICATION_RECEIVED":
                String title1 = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                String message1 = bundle.getString("cn.jpush.android.ALERT");

                String extras1 = bundle.getString("cn.jpush.android.EXTRA");

                String htmlPath = bundle.getString("cn.jpush.android.HTML_PATH");
                String htmlResIds = bundle.getString("cn.jpush.android.HTML_RES");

                if (htmlResIds != null) {
                    htmlResIds.split(",");
                }

                LogUtil.log(TAG, "onReceive: 通知" + "  title:" + title1 + ", message:" + message1 + ", extras:" + extras1 + ", 富文本:" + htmlPath);
                break;
            case "cn.jpush.android.intent.NOTIFICATION_OPENED":
                String title2 = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                String message2 = bundle.getString("cn.jpush.android.ALERT");
                String extras2 = bundle.getString("cn.jpush.android.EXTRA");

                LogUtil.log(TAG, "onReceive: 打开操作" + "  title:" + title2 + ", message:" + message2 + ", extras:" + extras2);

                // A null or empty EXTRA skips routing; malformed JSON, or a missing key read in
                // handleMessage, throws JSONException, which is caught and printed, so no activity
                // starts.
                if (extras2 != null && !extras2.isEmpty()) {
                    try {
                        JSONObject json = new JSONObject(extras2);
                        handleMessage(context, json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION":
                String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
                // Bundle.getInt returns 0 when the id extra is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");

                LogUtil.log(TAG, "[MyReceiver] 用户点击了通知栏按钮   nActionExtra: " + nActionExtra + ", notificationId:" + notifactionId);
                break;
        }
    }

    /**
     * Both "wname" and "param" are required: getString and getJSONObject throw JSONException when
     * a key is missing.
     */
    private static void handleMessage(Context context, JSONObject json) throws JSONException {
        String wname = json.getString("wname");
        JSONObject param = json.getJSONObject("param");
        HashMap<String, String> params = new HashMap<>();
        // Every backslash is removed from the serialized param, so an escaped \/ in it becomes /,
        // and the whole object travels as the single "stringparam" extra.
        params.put("stringparam", param.toString().replaceAll("\\\\", ""));
        // An "app_" name other than the two cases below matches nothing and opens no screen;
        // params is not used on this path.
        if (wname.startsWith("app_")) {
            switch (wname) {
                case "app_userinfo": {
                    Intent intent = new Intent(context, UserCenterActivity.class);
                    // A missing "fuserid" throws here and ends in the catch in onReceive.
                    intent.putExtra("userId", param.getString("fuserid"));
                    startIntent(context, intent);
                    break;
                }
                case "app_systempush": {
                    startIntent(context, new Intent(context, NoticeActivity.class));
                    break;
                }
            }
        } else {
            // Example: wname "detail" gives the path "widget/html/detail.html", which openWebPage
            // appends directly to baseUrl with no separator added.
            openWebPage(context, "widget/html/" + wname + ".html", params);
        }
    }

    private static void startIntent(Context context, Intent intent) {
        // Android requires NEW_TASK to start an activity from a non-Activity context such as the
        // one a receiver gets.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * startUrl is set first and each params entry is then copied as a string extra, so a params
     * key named "startUrl" would replace the URL; a null params sends only startUrl.
     */
    private static void openWebPage(Context context,
                                    String path,
                                    HashMap<String, String> params) {
        Intent intent = new Intent(context, SuperWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("startUrl", AppConfig.baseUrl + path);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        context.startActivity(intent);
    }
}
