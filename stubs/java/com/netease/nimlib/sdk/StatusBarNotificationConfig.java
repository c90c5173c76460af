/*
 * Stand-in for the NIM SDK's StatusBarNotificationConfig (the SDK is not served): the status-bar
 * notification settings the app saves and hands to NIMClient.updateStatusBarNotificationConfig.
 */
package com.netease.nimlib.sdk;

import android.app.Activity;

import java.io.Serializable;

public class StatusBarNotificationConfig implements Serializable {
    /** Ring on a new message. */
    public boolean ring = true;
    /** Sound file uri; null = system default. */
    public String notificationSound;
    /** Vibrate on a new message. */
    public boolean vibrate = true;
    /** Breathing light colour and timing; -1 = off. */
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
    /** Hide the message text in the notification. */
    public boolean hideContent = false;
    /** Fold notifications of all sessions into one. */
    public boolean notificationFolded = true;
    /** Activity opened from the notification (gets extra com.netease.nim.EXTRA.NOTIFY_CONTENT). */
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public int notificationColor;
    public boolean titleOnlyShowAppName = false;
    public boolean showBadge = true;
    /** Do-not-disturb window: on/off and begin/end as "HH:mm". */
    public boolean downTimeToggle = false;
    public String downTimeBegin = "22:00";
    public String downTimeEnd = "08:00";
    /** Show notifications without sound/vibration inside the do-not-disturb window. */
    public boolean downTimeEnableNotification = true;
}
