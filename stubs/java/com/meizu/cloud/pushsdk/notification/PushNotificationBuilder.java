/*
 * Stand-in for the Meizu push SDK's notification settings (no registry serves the SDK): the
 * receiver base reads the status-bar icon from it when it posts a notification.
 */
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    private int mStatusbarIcon;

    public void setmStatusbarIcon(int statusbarIcon) {
        this.mStatusbarIcon = statusbarIcon;
    }

    public int getmStatusbarIcon() {
        return mStatusbarIcon;
    }
}
