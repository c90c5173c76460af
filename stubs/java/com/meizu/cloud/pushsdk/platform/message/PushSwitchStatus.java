/*
 * Stand-in for the Meizu push SDK's whether push is switched on (no registry serves the SDK).
 */
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus extends BasicPushStatus {
    public PushSwitchStatus(String code, String message, boolean switchOn) {
        super(code, message, ", switchOn=" + switchOn);
    }
}
