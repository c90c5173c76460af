/*
 * Stand-in for the NIM UIKit's SessionCustomization (the UIKit is not served): per-chat
 * customisation passed in Intent extras (chat background).
 */
package com.netease.nim.uikit.session;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

public class SessionCustomization implements Serializable {
    /** Background image of the message list: a file path or "file:///android_asset/..." (null = none). */
    public String backgroundUri;
    /** Background colour of the message list when there is no image (0 = none). */
    public int backgroundColor;

    /** Results of activities the customisation started; none by default. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
