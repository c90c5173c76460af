/*
 * Stand-in for the NIM UIKit's FriendDataCache (the UIKit is not served): keeps the observers of
 * friend and blacklist changes. The in-memory IM stand-in has no friend relations, so only
 * notify* (called by whoever changes them) reaches the observers.
 */
package com.netease.nim.uikit.cache;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FriendDataCache {

    public interface FriendDataChangedObserver {
        void onAddedOrUpdatedFriends(List<String> accounts);

        void onDeletedFriends(List<String> accounts);

        void onAddUserToBlackList(List<String> accounts);

        void onRemoveUserFromBlackList(List<String> accounts);
    }

    private static final FriendDataCache INSTANCE = new FriendDataCache();

    private final Set<FriendDataChangedObserver> observers = new LinkedHashSet<>();

    public static FriendDataCache getInstance() {
        return INSTANCE;
    }

    public synchronized void registerFriendDataChangedObserver(FriendDataChangedObserver o, boolean register) {
        if (o == null) {
            return;
        }
        if (register) {
            observers.add(o);
        } else {
            observers.remove(o);
        }
    }

    private synchronized List<FriendDataChangedObserver> copy() {
        return new ArrayList<>(observers);
    }

    public void notifyAddedOrUpdatedFriends(List<String> accounts) {
        for (FriendDataChangedObserver o : copy()) {
            o.onAddedOrUpdatedFriends(accounts);
        }
    }

    public void notifyDeletedFriends(List<String> accounts) {
        for (FriendDataChangedObserver o : copy()) {
            o.onDeletedFriends(accounts);
        }
    }
}
