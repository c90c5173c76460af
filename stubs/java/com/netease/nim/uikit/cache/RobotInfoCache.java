/*
 * Stand-in for the NIM UIKit's RobotInfoCache (the UIKit is not served): the known chat robots by
 * account, as the in-memory IM stand-in holds them.
 */
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.robot.model.NimRobotInfo;

public class RobotInfoCache {

    private static final RobotInfoCache INSTANCE = new RobotInfoCache();

    public static RobotInfoCache getInstance() {
        return INSTANCE;
    }

    /** The robot with this account, or null. */
    public NimRobotInfo getRobotByAccount(String account) {
        return ImServer.get().robot(account);
    }
}
