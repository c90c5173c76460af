/*
 * Helpers that convert permission names between lists and arrays, and parse request results into a
 * PermissionResult.
 */
package com.uzmap.pkg.permission;

import android.content.pm.PackageManager;

import com.uzmap.pkg.common.permission.PermissionMapper;
import com.uzmap.pkg.common.permission.PermissionResult;

import java.util.Arrays;
import java.util.List;

public final class PermissionUtils {

    static final String[] EMPTY_STRINGS = new String[0];

    public static final <T> List<T> toList(T... ts) {
        // The returned list is backed by the given array and has a fixed size, so add and remove
        // throw.
        return Arrays.asList(ts);
    }

    public static final String[] toStringArray(List<String> permissions) {
        if (permissions == null)
            return EMPTY_STRINGS;
        String[] perms = new String[permissions.size()];
        for (int i = 0; i < permissions.size(); i++)
            perms[i] = permissions.get(i);
        return perms;
    }

    public static final PermissionResult parseResults(int requestCode, String[] permissions, int[] results) {
        PermissionResult pr = new PermissionResult();
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            String label = PermissionMapper.describe(perm);
            // Permissions the mapper can't describe are left out of the result. results is indexed
            // in step with permissions, so it must be at least as long.
            if (label == null) continue;
            pr.addResult(perm, results[i] == PackageManager.PERMISSION_GRANTED, label);
        }
        pr.requestCode = requestCode;
        return pr;
    }
}
