/*
 * Stand-in for the NIM UIKit's RobotInfoCache (the UIKit is not served): the known chat robots by
 * account. The in-memory IM stand-in has no robots unless added with addOrUpdateRobots.
 */
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.robot.model.NimRobotInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RobotInfoCache {

    private static final RobotInfoCache INSTANCE = new RobotInfoCache();

    private final Map<String, NimRobotInfo> robots = new LinkedHashMap<>();

    public static RobotInfoCache getInstance() {
        return INSTANCE;
    }

    /** The robot with this account, or null when it is not a robot. */
    public synchronized NimRobotInfo getRobotByAccount(String account) {
        return account == null ? null : robots.get(account);
    }

    public synchronized List<NimRobotInfo> getAllRobotAccounts() {
        return new ArrayList<>(robots.values());
    }

    public synchronized void addOrUpdateRobots(List<NimRobotInfo> list) {
        for (NimRobotInfo r : list) {
            robots.put(r.getAccount(), r);
        }
    }

    public synchronized void clear() {
        robots.clear();
    }
}
