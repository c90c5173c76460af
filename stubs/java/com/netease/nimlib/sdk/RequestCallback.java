/*
 * Stand-in for the NIM SDK's RequestCallback (the SDK is not served): the result of an
 * asynchronous call, delivered on the main thread.
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    /** code: 302 wrong account or token, 408 timeout, 1000 local failure... */
    void onFailed(int code);

    void onException(Throwable exception);
}
