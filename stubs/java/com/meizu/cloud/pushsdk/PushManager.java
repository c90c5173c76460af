/*
 * Stand-in for the Meizu push SDK's PushManager (no registry serves the SDK; the push service is
 * not rebuilt). The push id is the one MzPushMessageReceiver last received in a registration
 * feedback; checkPush answers from that local state with a push-status broadcast to this app.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class PushManager {
    static final String PREFS = "mz_push_stand_in";
    static final String KEY_PUSH_ID = "pushId";

    public static String getPushId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PUSH_ID, null);
    }

    /**
     * Push counts as switched on while a push id is registered; the result reaches the app's
     * MzPushMessageReceiver as onPushStatus. The app id and key are not checked.
     */
    public static void checkPush(Context context, String appId, String appKey, String pushId) {
        Intent intent = new Intent(MzPushMessageReceiver.ACTION_PUSH_SYSTEM);
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", MzPushMessageReceiver.METHOD_PUSH_STATUS);
        intent.putExtra("code", "200");
        intent.putExtra("switch", !TextUtils.isEmpty(pushId) && pushId.equals(getPushId(context)));
        context.sendBroadcast(intent);
    }
}
