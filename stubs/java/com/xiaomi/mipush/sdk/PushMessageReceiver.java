/*
 * Stand-in for the Xiaomi push SDK's receiver base (no registry serves the SDK; the push service
 * itself is not rebuilt). onReceive turns the broadcast's extras into a message or command result
 * and calls the matching callback:
 *   RECEIVE_MESSAGE with extra "command"       -> onCommandResult (and onReceiveRegisterResult for "register")
 *   RECEIVE_MESSAGE, "notification_clicked"    -> onNotificationMessageClicked
 *   RECEIVE_MESSAGE otherwise                  -> onReceivePassThroughMessage
 *   MESSAGE_ARRIVED                            -> onNotificationMessageArrived
 *   ERROR                                      -> onCommandResult with the extra "result_code"
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";
    public static final String COMMAND_REGISTER = "register";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_ERROR.equals(action) || (ACTION_RECEIVE_MESSAGE.equals(action) && intent.hasExtra("command"))) {
            MiPushCommandMessage command = new MiPushCommandMessage(intent.getStringExtra("command"),
                    intent.getLongExtra("result_code", ACTION_ERROR.equals(action) ? -1 : 0),
                    intent.getStringExtra("reason"), intent.getStringArrayListExtra("command_arguments"));
            onCommandResult(context, command);
            if (COMMAND_REGISTER.equals(intent.getStringExtra("command"))) {
                onReceiveRegisterResult(context, command);
            }
        } else if (ACTION_RECEIVE_MESSAGE.equals(action)) {
            if (intent.getBooleanExtra("notification_clicked", false)) {
                onNotificationMessageClicked(context, message(intent));
            } else {
                onReceivePassThroughMessage(context, message(intent));
            }
        } else if (ACTION_MESSAGE_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, message(intent));
        }
    }

    private static MiPushMessage message(Intent intent) {
        return new MiPushMessage(intent.getStringExtra("message_id"), intent.getStringExtra("title"),
                intent.getStringExtra("description"), intent.getStringExtra("content"));
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
