/*
 * Static helpers that read the resources' display metrics for unit conversion, screen size and the
 * navigation bar height.
 */
package cn.norrador.app.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, so 5 pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * Returns 0 when the platform has no navigation bar dimension.
     */
    public static int getNavigationBarHeight(Activity activity) {
        // The system dimension is looked up by name in the "android" package. An id of 0 means it
        // was not found.
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
