/*
 * Drives CameraCaptureActivity under Robolectric. The setup registers a back camera, launches the
 * activity with three output paths and fires the preview surface's creation callbacks. recordFor
 * then holds the record button and fills the video file. Each test then either releases the button
 * and confirms, or pauses mid-recording and accepts the dialog, and checks the result code and
 * that the activity finishes.
 */
package cn.norrador.app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import cn.norrador.app.xintian.R;

/**
 * The chat's capture screen on Robolectric's camera and recorder: holding the button records a
 * video, and the video comes back as 1002 (what VideoAction sends) whether it is confirmed with
 * "done" or kept after the recording was interrupted.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraCaptureActivityTest {
    private ActivityController<CameraCaptureActivity> controller;
    private CameraCaptureActivity capture;
    private File video;

    @Before
    public void openCamera() {
        // Robolectric reports no cameras until one is added; id 0 becomes a back-facing camera
        // with a 90 degree sensor orientation.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Application app = RuntimeEnvironment.getApplication();
        video = new File(app.getCacheDir(), "capture.mp4");
        // All three outputs sit in the app's cache directory; only the video file is written and
        // checked by these tests.
        Intent intent = new Intent(app, CameraCaptureActivity.class)
                .putExtra("EXTRA_DATA_VIDEO_NAME", video.getPath())
                .putExtra("EXTRA_DATA_VIDEO_IMAGE_NAME", new File(app.getCacheDir(), "frame.jpg").getPath())
                .putExtra("EXTRA_DATA_IMAGE_NAME", new File(app.getCacheDir(), "photo.jpg").getPath());
        controller = Robolectric.buildActivity(CameraCaptureActivity.class, intent).setup();
        capture = controller.get();
        SurfaceView preview = capture.findViewById(R.id.camera_capture_surface_view);
        // Robolectric never creates the surface by itself, so each registered callback gets
        // surfaceCreated by hand; the callbacks are copied first in case one changes the holder's
        // list while it is being walked.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    private void recordFor(long millis) throws IOException {
        View button = capture.findViewById(R.id.camera_capture_record_btn);
        // Only ACTION_DOWN is sent, so the button stays held; idleFor then advances the main
        // looper's clock by millis, running whatever the activity scheduled for that span.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // what the recorder wrote (Robolectric's recorder writes nothing)
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 20 * 1024 = 20480 bytes, so the file exists and is not empty.
            out.write(new byte[20 * 1024]);
        }
    }

    @Test
    public void heldButtonRecordsAVideoThatDoneReturns() throws IOException {
        recordFor(2000);
        // The release is stamped at 2000 ms, matching the hold; the 500 ms idle gives the activity
        // time to show its review layout.
        capture.findViewById(R.id.camera_capture_record_btn)
                .dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(View.VISIBLE, capture.findViewById(R.id.camera_capture_surface_video_layout).getVisibility());
        capture.findViewById(R.id.camera_capture_record_finish_layout).performClick();
        assertEquals(1002, shadowOf(capture).getResultCode());
        assertTrue(capture.isFinishing());
    }

    @Test
    public void videoKeptAfterAnInterruptionIsReturnedAsAVideo() throws IOException {
        recordFor(500);
        // Pausing while the button is still held interrupts the recording, and the activity
        // answers with a dialog.
        controller.pause();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> ok = new ArrayList<>();
        // The confirm button is found by its text 确定 among the latest dialog's views; get(0)
        // throws if the dialog has no such view.
        dialog.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        assertEquals(1002, shadowOf(capture).getResultCode());
        assertTrue(capture.isFinishing());
    }
}
