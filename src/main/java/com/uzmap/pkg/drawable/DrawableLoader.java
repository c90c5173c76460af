/*
 * Turns image paths and resource-id strings into Drawables, and falls back to a shared default
 * drawable. Path images come from the resource cache and are wrapped in a top-gravity bitmap
 * drawable. Resource-id strings become FallbackDrawable instances.
 */
package com.uzmap.pkg.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.uzmap.pkg.util.StringUtils;
import com.uzmap.pkg.uzcore.ContextHolder;
import com.uzmap.pkg.uzcore.ScreenInfo;
import com.uzmap.pkg.uzcore.external.DeviceInfo;
import com.uzmap.pkg.uzcore.external.UzResourceCache;

/**
 * DrawableLoader.
 * <br>
 * 图片加载器，负责加载各种常用的Drawable
 */
public final class DrawableLoader {

    /**
     * 获取默认的Drawable
     */
    public static Drawable getDefaultDrawable() {
        return FallbackDrawable.get();
    }


    /**
     * 根据路径获取Drawable。路径为空时返回默认的Drawable；
     * 读取失败时，系统版本不低于24返回默认的Drawable，否则返回null
     *
     * @param src 图片路径
     */
    public static Drawable getImageDrawable(String src) {
        Drawable drawable = null;
        if (!StringUtils.isEmpty((CharSequence) src)) {
            int size = ScreenInfo.get().screenWidth;
            int screenHeight = ScreenInfo.get().screenHeight;
            // A null bitmap here means the read failed.
            Bitmap bmp = UzResourceCache.get().getImage(src, size, screenHeight);
            if (bmp != null) {
                drawable = new GravityBitmapDrawable(ContextHolder.get().getContext().getResources(), bmp);
                ((GravityBitmapDrawable) drawable).setGravity(Gravity.TOP);
                return drawable;
            }
            if (DeviceInfo.sdkInt < 24) {
                return drawable;
            }
        }

        drawable = getDefaultDrawable();

        return drawable;
    }


    /**
     * 根据指定的资源id返回Drawable
     *
     * @param drawableId 字符串形式的资源Id
     */
    public static Drawable getResourceDrawable(String drawableId) {
        // There are three outcomes. An empty string gives the default drawable. A string
        // recognized as a resource id gives a new FallbackDrawable for that id. Any other
        // non-empty string gives null.
        if (!StringUtils.isEmpty((CharSequence) drawableId)) {
            if (StringUtils.isResourceId(drawableId)) {
                int resId = StringUtils.getResourceId(drawableId);
                return new FallbackDrawable(resId);
            }
        } else {
            return getDefaultDrawable();
        }
        return null;
    }
}
