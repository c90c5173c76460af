/*
 * Checks BaseActivity's permission flow with a small screen whose @PermissionRequest(10002) method
 * counts its calls. When the permission is already granted, requestPermissionsWithRationale runs
 * that method at once. Otherwise it asks for the permission, and the method runs only when
 * onRequestPermissionsResult reports a grant for the same request code.
 */
package cn.norrador.app.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.BaseActivity;

/**
 * A screen asks through BaseActivity; its @PermissionRequest method runs once all are granted.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    /**
     * The smallest BaseActivity for these tests: no presenter, and captures counts runs of the
     * annotated method.
     */
    public static class CameraScreen extends BaseActivity<BasePresenter> {
        int captures;

        @Override
        public BasePresenter createPresenter() {
            return null;
        }

        /**
         * The request code links this method to requests and results made with 10002.
         */
        @PermissionRequest(requestCode = 10002)
        public void onCameraPermissionSuccess() {
            captures++;
        }
    }

    @Test
    public void grantedAtOnceRunsTheAnnotatedMethod() {
        // Granted before the screen is built, so the request finds it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraScreen screen = Robolectric.buildActivity(CameraScreen.class).setup().get();
        screen.requestPermissionsWithRationale(10002, Manifest.permission.CAMERA);
        assertEquals(1, screen.captures);
    }

    @Test
    public void askedFirstAndRunOnlyAfterAGrantOfTheSameCode() {
        CameraScreen screen = Robolectric.buildActivity(CameraScreen.class).setup().get();
        screen.requestPermissionsWithRationale(10002, Manifest.permission.CAMERA);
        assertEquals(0, screen.captures);
        // The request went to the system with only CAMERA, and nothing ran yet.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);

        String[] perms = {Manifest.permission.CAMERA};
        // A denial under 10002 and a grant under another code (10005) both leave captures at 0.
        screen.onRequestPermissionsResult(10002, perms, new int[]{PackageManager.PERMISSION_DENIED});
        screen.onRequestPermissionsResult(10005, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, screen.captures);
        screen.onRequestPermissionsResult(10002, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, screen.captures);
    }
}
