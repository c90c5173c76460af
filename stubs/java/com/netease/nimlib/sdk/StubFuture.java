/*
 * Stand-in only (no SDK counterpart): the future every stand-in service returns. The result is
 * set once with complete(); the callback is posted to the main thread when both are present.
 */
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class StubFuture<T> implements AbortableFuture<T> {

    private RequestCallback<T> callback;
    private boolean done;
    private boolean dispatched;
    private boolean aborted;
    private int code;
    private T result;
    private Throwable exception;

    /** Runs r on the main thread (posted, so always after the current call returns). */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static <T> StubFuture<T> success(T result) {
        StubFuture<T> f = new StubFuture<>();
        f.complete(200, result, null);
        return f;
    }

    public static <T> StubFuture<T> failed(int code, Throwable exception) {
        StubFuture<T> f = new StubFuture<>();
        f.complete(code, null, exception);
        return f;
    }

    /** code 200 = success with result; otherwise onException when exception is set, else onFailed. */
    public synchronized void complete(int code, T result, Throwable exception) {
        if (done) {
            return;
        }
        this.done = true;
        this.code = code;
        this.result = result;
        this.exception = exception;
        dispatchLater();
    }

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        dispatchLater();
    }

    @Override
    public synchronized boolean abort() {
        boolean pending = !dispatched;
        aborted = true;
        return pending;
    }

    private void dispatchLater() {
        if (!done || callback == null || dispatched) {
            return;
        }
        dispatched = true;
        final RequestCallback<T> cb = callback;
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (StubFuture.this) {
                    if (aborted) {
                        return;
                    }
                }
                if (code == 200) {
                    cb.onSuccess(result);
                } else if (exception != null) {
                    cb.onException(exception);
                } else {
                    cb.onFailed(code);
                }
            }
        });
    }
}
