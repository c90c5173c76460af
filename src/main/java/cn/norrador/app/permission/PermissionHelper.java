/*
 * Asks for runtime permissions and routes every outcome through onRequestPermissionsResult. It
 * answers right away when all are held, shows a rationale dialog first when any missing one has a
 * rationale, and otherwise calls the system request. The system's answer reaches the Activity,
 * which has to pass it to onRequestPermissionsResult for any callback to run. When every
 * permission is granted, the receiver's listeners are told and its matching @PermissionRequest
 * methods are then invoked by reflection.
 */
package cn.norrador.app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import pub.devrel.easypermissions.AppSettingsDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限：申请、结果分发，全部授予后调用接收者上标注了 {@link PermissionRequest} 的方法
 */
public class PermissionHelper {

    /**
     * Implemented by the receiver to hear the granted or denied outcome of a request.
     */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode);

        void onPermissionsDenied(int requestCode, List<String> denyList);
    }

    /**
     * Hears about the rationale step; permanent denial is only reported when the receiver is also
     * an Activity.
     */
    public interface PermissionResultListener {
        void onPermissionsRationale(int requestCode);

        void onPermissionsPermanentlyDenied(int requestCode, List<String> denyList);
    }

    /**
     * Already granted permissions are answered at once; a permission the user refused before gets
     * the rationale dialog first.
     */
    public static void requestPermissions(final Activity host, String rationale, final int requestCode, final String... perms) {
        List<String> missing = new ArrayList<>();
        boolean showRationale = false;
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(host, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
                // One missing permission with a rationale is enough to show the dialog for the
                // whole request.
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(host, perm);
            }
        }
        if (missing.isEmpty()) {
            // A result with every permission granted is built so that callbacks and annotated
            // methods run through the same path as a system answer.
            int[] granted = new int[perms.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(requestCode, perms, granted, host);
        } else if (showRationale) {
            if (host instanceof PermissionResultListener) {
                ((PermissionResultListener) host).onPermissionsRationale(requestCode);
            }
            new AlertDialog.Builder(host)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> ActivityCompat.requestPermissions(host, perms, requestCode))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        // Cancel reports every permission as denied, so the annotated methods do
                        // not run.
                        int[] denied = new int[perms.length];
                        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
                        onRequestPermissionsResult(requestCode, perms, denied, host);
                    })
                    .show();
        } else {
            // No rationale is due: either no missing permission was refused before, or each was
            // refused for good, and the system request runs directly.
            ActivityCompat.requestPermissions(host, perms, requestCode);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults, Object receiver) {
        // An empty result means the request was interrupted, so nothing is reported.
        if (grantResults.length == 0) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // grantResults is read at the same indexes as perms, so both must have the same length.
        for (int i = 0; i < perms.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(perms[i]);
            }
        }
        if (!denied.isEmpty()) {
            if (receiver instanceof PermissionCallbacks) {
                ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
            }
            if (receiver instanceof PermissionResultListener && receiver instanceof Activity
                    && somePermissionPermanentlyDenied((Activity) receiver, denied)) {
                ((PermissionResultListener) receiver).onPermissionsPermanentlyDenied(requestCode, denied);
            }
            // Any denial stops here, so annotated methods run only when all are granted.
            return;
        }
        if (receiver instanceof PermissionCallbacks) {
            ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode);
        }
        // Runs after onPermissionsGranted has been called.
        runAnnotatedMethods(receiver, requestCode);
    }

    /**
     * A denied permission for which the system no longer shows a rationale was refused for good.
     */
    public static boolean somePermissionPermanentlyDenied(Activity host, List<String> perms) {
        for (String perm : perms) {
            // The first denied permission without a rationale decides the answer.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(host, perm)) {
                return true;
            }
        }
        return false;
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        // Superclasses are walked too, so annotated methods declared in a base class also run.
        for (Class<?> cls = receiver.getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                PermissionRequest request = method.getAnnotation(PermissionRequest.class);
                // Only methods with no parameters whose requestCode matches are invoked.
                if (request != null && request.requestCode() == requestCode && method.getParameterTypes().length == 0) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (Exception e) {
                        // A failing method is logged, and the loop goes on with the remaining
                        // methods.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 权限帮助类.ACTIVITY 和 FRAGMENT均可使用
     * This works for an Activity or a support Fragment. Any other object, or null, returns without
     * showing the dialog.
     */
    public static void showSettingsDialog(Object object) {
        // Stays null for any object that is neither an Activity nor a support Fragment.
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
