/*
 * Stand-in for the NIM UIKit's AitManager (the UIKit is not served): the @-mentions of the message
 * being typed, without a member picker. insertAitRobot adds "@name " through the
 * AitTextChangeListener and remembers the robot; with no picker no team member is ever
 * mentioned. As a TextWatcher it forgets the robot's mention once its text was deleted.
 */
package com.netease.nim.uikit.ait;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.List;

public class AitManager implements TextWatcher {

    private final boolean robot;
    private AitTextChangeListener listener;
    private String robotAccount;
    private String robotName;

    /** tid: the team id, null for P2P (unused: no member picker); robot: whether robots can be mentioned. */
    public AitManager(Context context, String tid, boolean robot) {
        this.robot = robot;
    }

    public void setTextChangeListener(AitTextChangeListener listener) {
        this.listener = listener;
    }

    /** The accounts of mentioned team members: always none (no member picker). */
    public List<String> getAitTeamMember() {
        return new ArrayList<>();
    }

    /** The mentioned robot's account, or null. */
    public String getAitRobot() {
        return robotAccount;
    }

    /** text without the "@name " of the robot. */
    public String removeRobotAitString(String text, String robotAccount) {
        if (text == null || robotName == null || !robotAccount.equals(this.robotAccount)) {
            return text;
        }
        return text.replace("@" + robotName + " ", "").replace("@" + robotName, "");
    }

    public void insertAitRobot(String account, String name, int start) {
        if (!robot) {
            return;
        }
        robotAccount = account;
        robotName = name;
        insert("@" + name + " ", start);
    }

    private void insert(String content, int start) {
        if (listener != null) {
            listener.onTextAdd(content, Math.max(start, 0), content.length());
        }
    }

    public void reset() {
        robotAccount = null;
        robotName = null;
    }

    /** No member picker is started, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (robotName != null && !s.toString().contains("@" + robotName)) {
            robotAccount = null;
            robotName = null;
        }
    }
}
