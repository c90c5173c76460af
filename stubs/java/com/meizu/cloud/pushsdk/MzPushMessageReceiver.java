/*
 * Stand-in for the Meizu push SDK's receiver base (no registry serves the SDK; the push service
 * itself is not rebuilt). onReceive turns the broadcast's extras into the matching callback:
 *   MESSAGE / c2dm RECEIVE, extra "clicked"      -> onNotificationClicked
 *   MESSAGE / c2dm RECEIVE with a "title"        -> onUpdateNotificationBuilder, then a notification is posted
 *   MESSAGE / c2dm RECEIVE otherwise             -> onMessage with the extra "message"
 *   REGISTER.FEEDBACK / c2dm REGISTRATION        -> the push id is kept; onRegister, onRegisterStatus
 *   UNREGISTER.FEEDBACK                          -> the push id is dropped; onUnRegister, onUnRegisterStatus
 *   PUSH_SYSTEM with "method" push_status      -> onPushStatus
 * onSubTagsStatus and onSubAliasStatus stay declared for subclasses, but nothing here sends them.
 */
package com.meizu.cloud.pushsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * Turns push broadcasts into the subclass callbacks and posts a plain system notification for
 * messages that carry a title. That notification has no content intent, so tapping it does not
 * reach onNotificationClicked; only a MESSAGE broadcast with the "clicked" extra does. In the
 * Meizu SDK, by contrast, tapping the SDK's own notification calls onNotificationClicked.
 */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";
    public static final String ACTION_REGISTER_FEEDBACK = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";
    public static final String ACTION_UNREGISTER_FEEDBACK = "com.meizu.flyme.push.intent.UNREGISTER.FEEDBACK";
    public static final String ACTION_C2DM_REGISTRATION = "com.meizu.c2dm.intent.REGISTRATION";
    public static final String ACTION_C2DM_RECEIVE = "com.meizu.c2dm.intent.RECEIVE";
    public static final String ACTION_PUSH_SYSTEM = "com.meizu.flyme.push.intent.PUSH_SYSTEM";
    public static final String METHOD_PUSH_STATUS = "push_status";
    private static final String CHANNEL_ID = "mz_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String code = intent.getStringExtra("code") != null ? intent.getStringExtra("code") : "200";
        String message = intent.getStringExtra("message");
        if (ACTION_MESSAGE.equals(action) || ACTION_C2DM_RECEIVE.equals(action)) {
            if (intent.getBooleanExtra("clicked", false)) {
                onNotificationClicked(context, pushMessage(intent));
            } else if (intent.hasExtra("title")) {
                showNotification(context, intent.getStringExtra("title"), intent.getStringExtra("content"));
            } else {
                onMessage(context, message);
            }
        } else if (ACTION_REGISTER_FEEDBACK.equals(action) || ACTION_C2DM_REGISTRATION.equals(action)) {
            String pushId = intent.getStringExtra("registerId");
            context.getSharedPreferences(PushManager.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(PushManager.KEY_PUSH_ID, pushId).apply();
            onRegister(context, pushId);
            onRegisterStatus(context, new RegisterStatus(code, message, pushId));
        } else if (ACTION_UNREGISTER_FEEDBACK.equals(action)) {
            boolean success = intent.getBooleanExtra("isUnRegisterSuccess", true);
            if (success) {
                context.getSharedPreferences(PushManager.PREFS, Context.MODE_PRIVATE).edit()
                        .remove(PushManager.KEY_PUSH_ID).apply();
            }
            onUnRegister(context, success);
            onUnRegisterStatus(context, new UnRegisterStatus(code, message, success));
        } else if (ACTION_PUSH_SYSTEM.equals(action)) {
            if (METHOD_PUSH_STATUS.equals(intent.getStringExtra("method"))) {
                onPushStatus(context, new PushSwitchStatus(code, message, intent.getBooleanExtra("switch", false)));
            }
        }
    }

    private static MzPushMessage pushMessage(Intent intent) {
        return new MzPushMessage(intent.getStringExtra("title"), intent.getStringExtra("content"),
                intent.getStringExtra("selfDefineContentString"));
    }

    /** Lets the subclass adjust the builder, then posts the notification with its icon. */
    private void showNotification(Context context, String title, String content) {
        PushNotificationBuilder builder = new PushNotificationBuilder();
        onUpdateNotificationBuilder(builder);
        int icon = builder.getmStatusbarIcon() != 0 ? builder.getmStatusbarIcon() : context.getApplicationInfo().icon;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
            notification = new Notification.Builder(context, CHANNEL_ID);
        } else {
            notification = new Notification.Builder(context);
        }
        notification.setSmallIcon(icon).setContentTitle(title).setContentText(content).setAutoCancel(true);
        manager.notify((int) System.currentTimeMillis(), notification.build());
    }

    public abstract void onRegister(Context context, String pushId);

    public abstract void onUnRegister(Context context, boolean success);

    public abstract void onMessage(Context context, String message);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    public void onNotificationClicked(Context context, MzPushMessage message) {
    }

    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
    }
}
