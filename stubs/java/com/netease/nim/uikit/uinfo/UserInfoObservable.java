/*
 * Stand-in for the NIM UIKit's UserInfoObservable (the UIKit is not served): observers told which
 * accounts' profiles changed.
 */
package com.netease.nim.uikit.uinfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class UserInfoObservable {

    public interface UserInfoObserver {
        void onUserInfoChanged(List<String> accounts);
    }

    private final Set<UserInfoObserver> observers = new LinkedHashSet<>();

    public synchronized void registerObserver(UserInfoObserver observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(UserInfoObserver observer) {
        observers.remove(observer);
    }

    public void notifyObservers(List<String> accounts) {
        List<UserInfoObserver> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (UserInfoObserver o : copy) {
            o.onUserInfoChanged(accounts);
        }
    }
}
