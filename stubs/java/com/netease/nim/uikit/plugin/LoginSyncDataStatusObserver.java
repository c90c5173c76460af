/*
 * Stand-in for the NIM UIKit's LoginSyncDataStatusObserver (the UIKit is not served): whether the
 * data sync after login has completed. The stand-in server has nothing to sync, so NimUIKit.login
 * marks it completed right after a successful login (after its onSuccess).
 */
package com.netease.nim.uikit.plugin;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StubFuture;

import java.util.ArrayList;
import java.util.List;

public class LoginSyncDataStatusObserver {

    private static final LoginSyncDataStatusObserver INSTANCE = new LoginSyncDataStatusObserver();

    private final List<Observer<Void>> observers = new ArrayList<>();
    private boolean completed;

    public static LoginSyncDataStatusObserver getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true when the sync has already completed (the observer is then not kept);
     * otherwise keeps the observer, which is called once on the main thread when it completes.
     */
    public synchronized boolean observeSyncDataCompletedEvent(Observer<Void> observer) {
        if (completed) {
            return true;
        }
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
        return false;
    }

    /** Back to "not synced" (after logout); drops waiting observers. */
    public synchronized void reset() {
        completed = false;
        observers.clear();
    }

    /** Stand-in: called by NimUIKitImpl after a successful login; notifies on the main thread. */
    public void onSyncCompleted() {
        final List<Observer<Void>> waiting;
        synchronized (this) {
            completed = true;
            waiting = new ArrayList<>(observers);
            observers.clear();
        }
        StubFuture.post(new Runnable() {
            @Override
            public void run() {
                for (Observer<Void> o : waiting) {
                    o.onEvent(null);
                }
            }
        });
    }
}
