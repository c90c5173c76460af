/*
 * Stand-in for the NIM SDK's InvocationFuture (the SDK is not served): the pending result of a
 * service call; the callback runs on the main thread once the result is there.
 */
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
