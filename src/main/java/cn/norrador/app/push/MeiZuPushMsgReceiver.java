/*
 * Meizu push SDK receiver whose status and message callbacks log what they receive, while the two
 * raw registration callbacks do nothing. After a registration status arrives it calls
 * PushManager.checkPush with the app id and key strings and the current push id. It also sets the
 * app logo as the status-bar icon on notification builders the SDK passes in.
 */
package cn.norrador.app.push;

import android.content.Context;

import cn.norrador.app.util.LogUtil;
import cn.norrador.app.xintian.R;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MeiZuPushMsgReceiver extends MzPushMessageReceiver {
    /**
     * Left empty; the registration result is followed through onRegisterStatus below instead.
     */
    @Override
    public void onRegister(Context context, String s) {

    }

    @Override
    public void onUnRegister(Context context, boolean b) {

    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        LogUtil.log("MZPushMsgReceiver", "onPushStatus: " + pushSwitchStatus.toString());

    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        LogUtil.log("MZPushMsgReceiver", "onRegisterStatus: " + registerStatus.toString());
        // Runs on every registration status callback, whatever its result, passing the push id
        // PushManager currently holds for this context.
        PushManager.checkPush(context, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY", PushManager.getPushId(context));
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        LogUtil.log("MZPushMsgReceiver", "onUnRegisterStatus: " + unRegisterStatus.toString());

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        LogUtil.log("MZPushMsgReceiver", "onSubTagsStatus: " + subTagsStatus.toString());

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        LogUtil.log("MZPushMsgReceiver", "onSubAliasStatus: " + subAliasStatus.toString());

    }

    @Override
    public void onMessage(Context context, String s) {
        LogUtil.log("MZPushMsgReceiver", "onMessage: " + s);

    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        LogUtil.log("MZPushMsgReceiver", "onNotificationClicked: " + mzPushMessage.toString());

    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        // The parent's handling runs first and the icon is set after it, so this icon is what the
        // builder ends up with even if the parent set one.
        super.onUpdateNotificationBuilder(pushNotificationBuilder);
        pushNotificationBuilder.setmStatusbarIcon(R.drawable.app_logo);
    }

}
