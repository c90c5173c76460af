/*
 * Stand-in for the NIM SDK's RequestCallbackWrapper (the SDK is not served): folds the three
 * outcomes of a RequestCallback into one onResult(code, result, exception).
 */
package com.netease.nimlib.sdk;

public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {

    /** code 200 on success (result set), the failure code, or 1000 with the exception. */
    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T result) {
        onResult(200, result, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(1000, null, exception);
    }
}
