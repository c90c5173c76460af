/*
 * Stand-in for the Meizu push SDK's registration result with the push id (no registry serves the SDK).
 */
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus extends BasicPushStatus {
    public RegisterStatus(String code, String message, String pushId) {
        super(code, message, ", pushId=" + pushId);
    }
}
