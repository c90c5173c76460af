/*
 * Stand-in for the NIM UIKit's FriendDataCache (the UIKit is not served): where observers of
 * friend and blacklist changes register. The in-memory IM stand-in has no friend relations, so
 * no change ever happens and registered observers are never called (nor kept).
 */
package com.netease.nim.uikit.cache;

import java.util.List;

public class FriendDataCache {

    public interface FriendDataChangedObserver {
        void onAddedOrUpdatedFriends(List<String> accounts);

        void onDeletedFriends(List<String> accounts);

        void onAddUserToBlackList(List<String> accounts);

        void onRemoveUserFromBlackList(List<String> accounts);
    }

    private static final FriendDataCache INSTANCE = new FriendDataCache();

    public static FriendDataCache getInstance() {
        return INSTANCE;
    }

    public void registerFriendDataChangedObserver(FriendDataChangedObserver o, boolean register) {
    }
}
