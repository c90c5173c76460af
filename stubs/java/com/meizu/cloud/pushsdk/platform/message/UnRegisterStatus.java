/*
 * Stand-in for the Meizu push SDK's unregistration result (no registry serves the SDK).
 */
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus extends BasicPushStatus {
    private final boolean unRegisterSuccess;

    public UnRegisterStatus(String code, String message, boolean unRegisterSuccess) {
        super(code, message);
        this.unRegisterSuccess = unRegisterSuccess;
    }

    @Override
    String details() {
        return ", unRegisterSuccess=" + unRegisterSuccess;
    }
}
