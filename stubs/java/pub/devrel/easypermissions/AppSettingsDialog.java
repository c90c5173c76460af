/*
 * Stand-in for EasyPermissions' AppSettingsDialog (its support-library versions are not served;
 * 3.x needs AndroidX). Written from the project's callers: a dialog that tells the user a
 * permission was refused and opens this app's system settings page on confirmation.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

public class AppSettingsDialog {
    private final Context context;

    private AppSettingsDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("需要权限")
                .setMessage("部分权限已被拒绝，请在设置中开启后再使用该功能。")
                .setPositiveButton("去设置", (dialog, which) -> context.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null))))
                .setNegativeButton("取消", null)
                .show();
    }

    public static class Builder {
        private final Context context;

        public Builder(Activity activity) {
            this.context = activity;
        }

        public Builder(Fragment fragment) {
            this.context = fragment.getActivity();
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(context);
        }
    }
}
