/*
 * Stand-in for the NIM SDK's QueryDirectionEnum (the SDK is not served): QUERY_OLD = messages
 * before the anchor, QUERY_NEW = after it.
 */
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
