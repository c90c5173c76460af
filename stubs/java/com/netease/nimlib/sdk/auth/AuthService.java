/*
 * Stand-in for the NIM SDK's AuthService (the SDK is not served). The stand-in server accepts an
 * account when it is the "accid" of a user in its data file and the token is that user's "token";
 * otherwise the future fails with 302.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
