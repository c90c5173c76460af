/*
 * Stand-in for the Meizu push SDK's whether push is switched on (no registry serves the SDK).
 */
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus extends BasicPushStatus {
    private final boolean switchOn;

    public PushSwitchStatus(String code, String message, boolean switchOn) {
        super(code, message);
        this.switchOn = switchOn;
    }

    @Override
    String details() {
        return ", switchOn=" + switchOn;
    }
}
