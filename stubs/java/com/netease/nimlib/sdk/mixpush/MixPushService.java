/*
 * Stand-in for the NIM SDK's MixPushService (the SDK is not served): keeps the account's push
 * do-not-disturb setting in the stand-in server.
 */
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;

public interface MixPushService {
    /** True once setPushNoDisturbConfig has been called for the account. */
    boolean isPushNoDisturbConfigExist();

    /** startTime and endTime as "HH:mm". */
    InvocationFuture<Void> setPushNoDisturbConfig(boolean open, String startTime, String endTime);
}
