/*
 * Handles runtime permissions for an Activity. Rationale checks and permission requests go
 * straight to ActivityCompat. The rationale dialog is built around a PermissionRequest, and its
 * clicks go to a PermissionRequestHandler. The Activity also serves as the result and rationale
 * listener when it implements those interfaces.
 */
package com.uzmap.pkg.permission;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import com.uzmap.pkg.common.dialog.RationaleDialog.RationaleDialogBuilder;
import com.uzmap.pkg.common.permission.PermissionRationaleListener;
import com.uzmap.pkg.common.permission.PermissionRequest;
import com.uzmap.pkg.common.permission.PermissionRequestHandler;
import com.uzmap.pkg.common.permission.PermissionResultListener;

class ActivityPermissionHandler extends PermissionHandler<Activity> {

    public ActivityPermissionHandler(Activity target) {
        super(target);
    }

    @Override
    public boolean shouldShowRationale(String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(getTarget(), perm);
    }

    @Override
    public void requestPermissions(int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(getTarget(), permissions, requestCode);
    }

    @Override
    public Context getContext() {
        return getTarget();
    }

    @Override
    public void showPermissionDialog(String message, String title, String positiveName, int requestCode, boolean useTips, String... permissions) {
        final Context context = getContext();
        PermissionResultListener report = null;
        // A listener stays null when the Activity doesn't implement its interface, and is passed
        // on as is.
        if (context instanceof PermissionResultListener) {
            report = (PermissionResultListener) context;
        }

        PermissionRationaleListener tipsWatcher = null;
        if (context instanceof PermissionRationaleListener) {
            tipsWatcher = (PermissionRationaleListener) context;
        }

        PermissionRequest pr = new PermissionRequest(title, positiveName, message, requestCode, useTips, permissions);
        PermissionRequestHandler prh = new PermissionRequestHandler(context, pr, report, tipsWatcher);
        RationaleDialogBuilder rdb = new RationaleDialogBuilder(context, null);
        rdb.setTitleResId(pr.titleResId);
        // The dialog is not cancelable, so the user can only leave it through one of its two
        // buttons.
        rdb.setCancelable(false);
        rdb.setMessage(message);
        // Both buttons use the same PermissionRequestHandler, which holds the request code and the
        // permissions. The positive label comes from title and the negative label from
        // positiveName.
        rdb.setPositiveButton(title, prh);
        rdb.setNegativeButton(positiveName, prh);
        rdb.build().show();
    }
}
