/*
 * Reads the distribution channel that the ChannelReader library finds inside the installed APK
 * file. The path goes from the Context's ApplicationInfo.sourceDir to ChannelReader.get on that
 * file. When any step yields nothing, getChannel falls back to the caller's default, and the
 * one-argument form passes an empty string as that default.
 */
package cn.norrador.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;

import java.io.File;

/**
 * 获取渠道信息的工具类
 *
 */
public final class ChannelUtils {

    /**
     * 获取Context所在应用的渠道标识
     *
     * @param context Context
     * @return 渠道标识
     */
    @Nullable
    public static String getChannel(@NonNull Context context) {
        return getChannel(context, "");
    }

    /**
     * 获取Context所在应用的渠道标识
     *
     * @param context    Context
     * @param defChannel 默认渠道标识
     * @return 渠道标识
     */
    @Nullable
    public static String getChannel(@NonNull Context context, @NonNull String defChannel) {
        ChannelInfo channelInfo = getChannelInfo(context);
        // Only a missing ChannelInfo falls back to defChannel. A ChannelInfo that carries a null
        // channel is returned as null.
        return (channelInfo == null) ? defChannel : channelInfo.getChannel();
    }

    /**
     * 获取综合渠道信息
     *
     * @param context Context
     * @return {@link ChannelInfo}
     */
    @Nullable
    public static ChannelInfo getChannelInfo(@NonNull Context context) {
        String apkPath = getApkPath(context);
        // A null or empty sourceDir, including the null from a failure in getApkPath, ends here
        // with no channel info.
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        File file = new File(apkPath);
        return ChannelReader.get(file);
    }

    @Nullable
    private static String getApkPath(@NonNull Context context) {
        String apkPath = null;
        // Any Throwable from reading ApplicationInfo is swallowed and apkPath stays null.
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            apkPath = applicationInfo.sourceDir;
        } catch (Throwable throwable) {
        }
        return apkPath;
    }

}
