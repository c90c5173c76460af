/*
 * Stand-in for the NIM SDK's NimRobotInfo (the SDK is not served): a chat robot's profile.
 */
package com.netease.nimlib.sdk.robot.model;

import java.io.Serializable;

public class NimRobotInfo implements Serializable {
    private final String account;
    private final String name;
    private final String avatar;
    private final String introduce;

    public NimRobotInfo(String account, String name, String avatar, String introduce) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
        this.introduce = introduce;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIntroduce() {
        return introduce;
    }
}
