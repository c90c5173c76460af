package cn.norrador.app.permission;

import android.app.Activity;
import android.support.v4.app.Fragment;

import pub.devrel.easypermissions.AppSettingsDialog;

/**
 * 权限帮助类.ACTIVITY 和 FRAGMENT均可使用
 */
public class PermissionHelper2 {
    /**
     * This works for an Activity or a support Fragment. Any other object, or null, returns without
     * showing the dialog.
     */
    public static void showSettingsDialog(Object object) {
        AppSettingsDialog.Builder builder = null;
        if (object instanceof Activity) {
            builder = new AppSettingsDialog.Builder((Activity) object);
        } else if (object instanceof Fragment) {
            builder = new AppSettingsDialog.Builder((Fragment) object);
        }
        if (builder == null) {
            return;
        }
        builder.build().show();
    }

}
