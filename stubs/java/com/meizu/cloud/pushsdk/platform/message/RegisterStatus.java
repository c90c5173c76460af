/*
 * Stand-in for the Meizu push SDK's registration result with the push id (no registry serves the SDK).
 */
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus extends BasicPushStatus {
    private final String pushId;

    public RegisterStatus(String code, String message, String pushId) {
        super(code, message);
        this.pushId = pushId;
    }

    @Override
    String details() {
        return ", pushId=" + pushId;
    }
}
