/*
 * Stand-in for the Meizu push SDK's alias subscription result (no registry serves the SDK).
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus extends BasicPushStatus {
    public SubAliasStatus(String code, String message, String alias) {
        super(code, message, ", alias=" + alias);
    }
}
