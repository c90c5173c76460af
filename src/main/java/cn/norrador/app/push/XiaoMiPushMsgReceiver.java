/*
 * Xiaomi push receiver in which each of the five overridden callbacks, for pass-through messages,
 * notification clicks and arrivals, command results and registration results, only writes the
 * received message's toString to the log under TAG; nothing is opened or stored.
 */
package cn.norrador.app.push;

import android.content.Context;

import cn.norrador.app.util.LogUtil;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class XiaoMiPushMsgReceiver extends PushMessageReceiver {
    private static final String TAG = "XiaoMiPushMsgReceiver";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        LogUtil.log(TAG, "onReceivePassThroughMessage: " + miPushMessage.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        LogUtil.log(TAG, "onNotificationMessageClicked: " + miPushMessage.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        LogUtil.log(TAG, "onNotificationMessageArrived: " + miPushMessage.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        LogUtil.log(TAG, "onCommandResult is called. " + miPushCommandMessage.toString());
    }

    /**
     * The registration result is not kept anywhere, so whatever the command message holds is only
     * visible in the log.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        LogUtil.log(TAG, "onReceiveRegisterResult is called. " + miPushCommandMessage.toString());
    }
}
