/*
 * Stand-in for the NIM UIKit's RobotInfoCache (the UIKit is not served): the known chat robots by
 * account. The in-memory IM stand-in has no robots, so no account is one.
 */
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.robot.model.NimRobotInfo;

public class RobotInfoCache {

    private static final RobotInfoCache INSTANCE = new RobotInfoCache();

    public static RobotInfoCache getInstance() {
        return INSTANCE;
    }

    /** The robot with this account: always null (no robots). */
    public NimRobotInfo getRobotByAccount(String account) {
        return null;
    }
}
