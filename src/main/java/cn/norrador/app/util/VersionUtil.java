/*
 * Looks up this app's PackageInfo and caches its version code and name in static fields.
 */
package cn.norrador.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtil {

    private static int versionCode;
    private static String versionName;


    public static final int getVersionCode(Context context) {
        // Zero means not yet loaded, so a failed lookup, or a real version code of 0, repeats the
        // lookup on every call and returns 0.
        if (versionCode == 0) {
            getPackageInfo(context);
        }
        return versionCode;
    }


    /**
     * Returns null when the lookup fails.
     */
    public static final PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for no extra package details.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pinfo != null) {
                versionCode = pinfo.versionCode;
                versionName = pinfo.versionName;
            }
            return pinfo;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
