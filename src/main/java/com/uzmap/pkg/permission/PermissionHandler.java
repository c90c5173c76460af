/*
 * Provides a template for requesting runtime permissions on a host object. Subclasses supply the
 * rationale check, the raw request and the dialog. This base class decides whether to show the
 * dialog or request at once. The create factory returns the Activity handler on Android 6.0 and
 * above, and LegacyPermissionHandler below that.
 */
package com.uzmap.pkg.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.util.List;

public abstract class PermissionHandler<T> {
    private T target;

    public abstract boolean shouldShowRationale(String perm);

    public abstract Context getContext();

    public abstract void requestPermissions(int requestCode, String... permissions);

    public abstract void showPermissionDialog(String message, String title, String positiveName, int requestCode, boolean useTips, String... permissions);

    public PermissionHandler(T target) {
        this.target = target;
    }

    public T getTarget() {
        return target;
    }

    public void requestPermissionsNow(int requestCode, String... perms) {
        requestPermissions(requestCode, perms);
    }

    public void requestPermissionsWithRationale(String message, String title, String
            positiveName, int requestCode, boolean useTips, String... perms) {
        // useTips forces the dialog. Otherwise the dialog appears only if at least one permission
        // wants a rationale. An empty perms array therefore goes straight to the request unless
        // useTips is set.
        boolean shouldShow = useTips || anyShouldShowRationale(perms);
        if (shouldShow)
            showPermissionDialog(message, title, positiveName, requestCode, useTips, perms);
        else requestPermissionsNow(requestCode, perms);
    }

    private boolean anyShouldShowRationale
            (String... permissions) {
        for (String perm : permissions) {
            if (shouldShowRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPermanentlyDenied(List<String> deniedPermissions) {
        for (String denied : deniedPermissions) {
            if (isPermanentlyDenied(denied))
                return true;
        }
        return false;
    }

    /**
     * This is meaningful only for a permission that has already been denied. Such a permission
     * with no rationale to show is treated as permanently refused.
     */
    public boolean isPermanentlyDenied(String perm) {
        return !shouldShowRationale(perm);
    }


    public static PermissionHandler<? extends Activity> create(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return new ActivityPermissionHandler(activity);
        return new LegacyPermissionHandler<Activity>(activity);
    }
}
