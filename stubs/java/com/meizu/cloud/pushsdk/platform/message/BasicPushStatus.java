/*
 * Stand-in for the Meizu push SDK's status base (no registry serves the SDK): a result code and
 * message ("200" means success).
 */
package com.meizu.cloud.pushsdk.platform.message;

public class BasicPushStatus {
    public static final String SUCCESS_CODE = "200";

    private final String code;
    private final String message;
    private final String details;

    /** details: the subclass's own value as toString shows it, e.g. ", pushId=..." */
    protected BasicPushStatus(String code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + details + "}";
    }
}
