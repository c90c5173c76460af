/*
 * Stand-in for the NIM SDK's MsgDirectionEnum (the SDK is not served): Out = sent by this
 * account, In = received.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
