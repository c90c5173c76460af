/*
 * Stand-in for the NIM SDK's MsgStatusEnum (the SDK is not served).
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    draft, sending, success, fail, read, unread
}
