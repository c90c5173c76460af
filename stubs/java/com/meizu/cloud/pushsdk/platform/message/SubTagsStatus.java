/*
 * Stand-in for the Meizu push SDK's tag subscription result (no registry serves the SDK).
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus extends BasicPushStatus {
    public SubTagsStatus(String code, String message, String tags) {
        super(code, message, ", tags=" + tags);
    }
}
