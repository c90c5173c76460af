/*
 * Looks up the app's icon, refresh-arrow and splash drawables by resource name and loads them. The
 * loaders return null when a looked-up id fails the validity check.
 */
package com.uzmap.pkg.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

public final class ResourceDrawables {

    public static int getIconResId() {
        return UZResourcesIDFinder.getResDrawableID("uz_icon");
    }

    public static int getRefreshArrowResId() {
        return UZResourcesIDFinder.getResDrawableID("uz_pull_down_refresh_arrow");
    }

    public static int getSplashBgResId() {
        return UZResourcesIDFinder.getResDrawableID("uz_splash_bg");
    }

    /**
     * 获取下拉刷新箭头，资源无效时返回null
     */
    public static Drawable getRefreshArrowDrawable(Context context) {
        final int resId = getRefreshArrowResId();
        // isValidColor is applied to a resource id here. It accepts only values other than -1
        // whose top byte and second byte are both non-zero. A result of 0 is rejected, while
        // 0x7f020001, for example, passes.
        if (isValidColor(resId)) {
            return loadDrawable(context, resId);
        }
        return null;
    }

    /**
     * 获取splash图片，资源无效时返回null
     */
    public static Drawable getSplashDrawable(Context context) {
        int splashResId = getSplashBgResId();
        if (isValidColor(splashResId)) {
            return loadDrawable(context, splashResId);
        }
        return null;
    }

    public static Drawable loadDrawable(Context context, int resId) {
        // From API 21, Context.getDrawable resolves the drawable against the context's theme.
        // Older versions use the Resources call instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(resId);
        } else {
            return context.getResources().getDrawable(resId);
        }
    }


    public static boolean isValidColor(int value) {
        return value != -1 && ((value & 0xff000000) != 0) && ((value & 0x00ff0000) != 0);
    }
}
