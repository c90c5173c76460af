/*
 * Stand-in for the NIM SDK's UserService (the SDK is not served): user profiles, read from the
 * "users" of the stand-in backend's data file (accid, nickname, avatar).
 */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public interface UserService {
    /** The profile of the account, or null when the data file has no such user. */
    NimUserInfo getUserInfo(String account);
}
