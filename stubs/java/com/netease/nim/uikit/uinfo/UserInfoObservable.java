/*
 * Stand-in for the NIM UIKit's UserInfoObservable (the UIKit is not served): only its observer
 * type, told which accounts' profiles changed (see UserInfoHelper.registerObserver).
 */
package com.netease.nim.uikit.uinfo;

import java.util.List;

public class UserInfoObservable {

    public interface UserInfoObserver {
        void onUserInfoChanged(List<String> accounts);
    }
}
