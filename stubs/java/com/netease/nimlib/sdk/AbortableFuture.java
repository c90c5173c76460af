/*
 * Stand-in for the NIM SDK's AbortableFuture (the SDK is not served): an InvocationFuture whose
 * callback can be cancelled.
 */
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    /** Drops the callback if it has not run yet; returns true when it was dropped. */
    boolean abort();
}
