/*
 * Stand-in for dmcbig MediaPicker's ScreenUtils (not served).
 */
package com.dmcbig.mediapicker.utils;

import android.content.Context;

public class ScreenUtils {
    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
