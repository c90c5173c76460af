/*
 * Stand-in for the NIM UIKit's AitManager (the UIKit is not served): the @-mentions of the message
 * being typed, without a member picker. insertAitRobot adds "@name " through the
 * AitTextChangeListener and remembers the robot; team members are only mentioned through
 * addAitMember. As a TextWatcher it forgets mentions whose text was deleted.
 */
package com.netease.nim.uikit.ait;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AitManager implements TextWatcher {

    private final String tid;
    private final boolean robot;
    private AitTextChangeListener listener;
    private final Map<String, String> members = new LinkedHashMap<>();
    private String robotAccount;
    private String robotName;
    private String text = "";

    /** tid: the team id, null for P2P; robot: whether robots can be mentioned. */
    public AitManager(Context context, String tid, boolean robot) {
        this.tid = tid;
        this.robot = robot;
    }

    public void setTextChangeListener(AitTextChangeListener listener) {
        this.listener = listener;
    }

    /** The accounts of mentioned team members still present in the text. */
    public List<String> getAitTeamMember() {
        return new ArrayList<>(members.keySet());
    }

    /** Mentions a team member: inserts "@name " at start. */
    public void addAitMember(String account, String name, int start) {
        if (tid == null) {
            return;
        }
        members.put(account, name);
        insert("@" + name + " ", start);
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
        members.clear();
        robotAccount = null;
        robotName = null;
        text = "";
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
        text = s.toString();
        if (robotName != null && !text.contains("@" + robotName)) {
            robotAccount = null;
            robotName = null;
        }
        for (Map.Entry<String, String> e : new ArrayList<>(members.entrySet())) {
            if (!text.contains("@" + e.getValue())) {
                members.remove(e.getKey());
            }
        }
    }
}
