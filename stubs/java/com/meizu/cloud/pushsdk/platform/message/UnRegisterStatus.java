/*
 * Stand-in for the Meizu push SDK's unregistration result (no registry serves the SDK).
 */
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus extends BasicPushStatus {
    public UnRegisterStatus(String code, String message, boolean unRegisterSuccess) {
        super(code, message, ", unRegisterSuccess=" + unRegisterSuccess);
    }
}
