/*
 * A full-screen capture screen that records a video while the record button is held and takes a
 * still photo on a short press, writing both to file paths passed in by the caller. The
 * SurfaceHolder callback opens the camera and starts the preview once the surface exists. The
 * button's listener drives recording through MediaRecorder, then shows the result either in the
 * embedded video player or as an image. The camera, recorder, holder and the recording and
 * previewing flags are shared across the lifecycle methods, which release and reopen the camera as
 * the screen pauses, resets or closes. The done button returns result code 1001 for a photo or
 * 1002 for a video, and back returns 0.
 */
package cn.norrador.app.camera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.BaseActivity;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.DisplayUtil;
import cn.norrador.app.util.ToastUtils;
import cn.norrador.app.util.VideoFrameUtils;
import cn.norrador.app.util.Logger;
import cn.norrador.app.view.cameracapture.CircleProgressButton;
import cn.norrador.app.view.cameracapture.SurfaceVideoView;
import cn.norrador.app.view.cameracapture.FocusController;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the preview surface's callback, so the camera is opened in surfaceCreated rather than in
 * onCreate, because startPreview needs a live holder.
 */
public class CameraCaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
    // 相机参数默认为后置
    private int cameraIndex = 0;
    private Camera camera;
    /**
     * Tells releaseCamera whether stopPreview must run before release; only startPreview sets it
     * to true.
     */
    private boolean previewing = false;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private SurfaceVideoView videoView;
    /**
     * Set to true by updateSwitchCameraLayout when the device reports more than one camera and
     * never reset; openCamera uses it to choose between Camera.open(cameraIndex) and the default
     * Camera.open().
     */
    private boolean multiCamera = false;
    private MediaRecorder recorder;
    /**
     * Set only after startRecording returns without throwing; onPause and onBackPressed use it to
     * decide whether stopRecording must run first.
     */
    private boolean recording = false;
    /**
     * Set in onDestroy so showSaveDialog does not show a dialog on a destroyed window.
     */
    private boolean destroyed = false;
    /**
     * Holds the display rotation computed in configureCameraParameters; here it is only logged.
     */
    private int cameraAngle = 0;
    private CircleProgressButton recordButton;
    private RelativeLayout switchCameraLayout;
    private RelativeLayout closeLayout;
    private RelativeLayout recordLayout;
    private RelativeLayout recordBackLayout;
    private RelativeLayout recordFinishLayout;
    private ImageView photoView;
    private TextView descriptionText;
    private RelativeLayout surfaceVideoLayout;
    private RelativeLayout recordDoneLayout;
    // 录制/拍照路径
    private String videoPath;
    private String videoImagePath;
    private String imagePath;
    // 拍照/录制状态码
    private int captureResult = -1;

    // 预览参数
    private LinkedList<Point> backSizes = new LinkedList<>();
    /**
     * Filled only on devices with at least two cameras, so it stays empty on single-camera
     * devices.
     */
    private LinkedList<Point> frontSizes = new LinkedList<>();
    /**
     * The video frame size that configureProfile writes into the recording profile; it is chosen
     * by updatePreviewSize from the list for the current camera.
     */
    private Point previewSize = null;

    /**
     * Set by onPause when it pauses a playing result video, so onResume knows to restart playback.
     */
    private boolean resumeRecord;
    private FocusController focusController;

    /**
     * The three paths travel as extras that readIntentExtras reads back. The caller receives 1001
     * after a photo, 1002 after a video and 0 after back.
     */
    public static void start(Activity activity, String videoPath, String videoImagePath, String imagePath, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, CameraCaptureActivity.class);
        intent.putExtra("EXTRA_DATA_VIDEO_NAME", videoPath);
        intent.putExtra("EXTRA_DATA_VIDEO_IMAGE_NAME", videoImagePath);
        intent.putExtra("EXTRA_DATA_IMAGE_NAME", imagePath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A translucent pixel format and full-screen flags let the camera preview fill the whole
        // window.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 设置显示窗口
        setContentView(R.layout.activity_camera_capture);
        // The order matters: findViews must run before initSwitchCamera and setListeners, which
        // use the views. initPreviewSizes must fill the size lists before updatePreviewSize below,
        // because that method calls getFirst, which throws on an empty list.
        readIntentExtras();
        findViews();
        initSwitchCamera();
        setListeners();
        initPreviewSizes();

        surfaceView = (SurfaceView) findViewById(R.id.camera_capture_surface_view);
        // This local holder shadows the field; the field is only set by the surface callbacks, and
        // startPreview reads the field.
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
        // A tap refocuses on the screen center whatever point was touched.
        surfaceView.setOnClickListener(view -> focusCenter());

        videoView = (SurfaceVideoView) findViewById(R.id.camera_capture_surface_video_view);
        // Playback starts as soon as the result video is prepared, at the current system volume.
        videoView.setOnPreparedListener(mediaPlayer -> {
            videoView.setVolume(SurfaceVideoView.getSystemVolume(CameraCaptureActivity.this));
            videoView.start();
        });
        videoView.setOnErrorListener((mediaPlayer, i, i1) -> {
            // The toast only appears while the result player is visible. Returning true keeps the
            // completion listener from running.
            if (!isFinishing() && surfaceVideoLayout.getVisibility() == View.VISIBLE) {
                ToastUtils.getInstance().showMiddleToast("播放失败");
            }
            return true;
        });
        // Once the first frame renders, the background is cleared so the video shows. Buffering
        // pauses and resumes the player. Returning false leaves the default info handling in
        // place.
        videoView.setOnInfoListener((mediaPlayer, i, i1) -> {
            switch (i) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        videoView.setBackground(null);
                    } else {
                        videoView.setBackgroundDrawable(null);
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (!isFinishing()) {
                        videoView.pause();
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (!isFinishing()) {
                        videoView.start();
                    }
                    break;
            }
            return false;
        });
        // Reopening on completion makes the result video loop until the user retakes or leaves.
        videoView.setOnCompletionListener(mediaPlayer -> {
            if (!isFinishing()) {
                videoView.reopen();
            }
        });

        // Selects the first collected size for the starting camera, index 0, which reads from
        // backSizes.
        updatePreviewSize();
        focusController = FocusController.getInstance();
        // Wires the controller's refocus request back to a center focus; onDestroy clears this
        // listener.
        focusController.setRefocusListener(() -> focusCenter());
        focusCenter();

    }
    /**
     * 获取录制/拍照路径
     */
    private void readIntentExtras() {
        // If the activity was started without extras, getExtras returns null and the exception is
        // caught, leaving all three paths null.
        try {
            videoPath = getIntent().getExtras().getString("EXTRA_DATA_VIDEO_NAME");
            videoImagePath = getIntent().getExtras().getString("EXTRA_DATA_VIDEO_IMAGE_NAME");
            imagePath = getIntent().getExtras().getString("EXTRA_DATA_IMAGE_NAME");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找当前的相关组件
     */
    private void findViews() {
        recordButton = (CircleProgressButton) findViewById(R.id.camera_capture_record_btn);
        switchCameraLayout = (RelativeLayout) findViewById(R.id.camera_capture_switch_camera_layout);
        descriptionText = (TextView) findViewById(R.id.camera_capture_description_text);
        closeLayout = (RelativeLayout) findViewById(R.id.camera_capture_close_layout);
        recordLayout = (RelativeLayout) findViewById(R.id.camera_capture_record_layout);
        recordBackLayout = (RelativeLayout) findViewById(R.id.camera_capture_record_back_layout);
        recordFinishLayout = (RelativeLayout) findViewById(R.id.camera_capture_record_finish_layout);
        photoView = (ImageView) findViewById(R.id.camera_capture_photo_view);
        surfaceVideoLayout = (RelativeLayout) findViewById(R.id.camera_capture_surface_video_layout);
        recordDoneLayout = (RelativeLayout) findViewById(R.id.camera_capture_record_finish_layout);
    }

    /**
     * 初始化切换摄像头面板
     */
    private void initSwitchCamera() {
        updateSwitchCameraLayout();
    }

    /**
     * 设置各个按钮的监听器
     */
    private void setListeners() {
        // 定义长按和短按回调
        recordButton.setOnCameraListener(new CircleProgressButton.OnCameraListener() {
            @Override
            public void onRecordStart() {
                // Recording begins as soon as the press starts, before it is known whether the
                // press is short or long.
                startRecordingSafely();
            }
            // 拍照或录制结束处理
            @Override
            public void onCapture(int result) {
                // A result of 0 means a short press, which becomes a photo; any other value is
                // treated as a finished video.
                captureResult = result;
                if(result == 0) {
                    // The recorder started at press time is still running here. The picture is
                    // taken first, then one second later the recorder is stopped and the unwanted
                    // video file is deleted.
                    takePhoto();
                    // 延迟1秒
                    getMainHandler().postDelayed(() -> {
                        stopRecording();
                        // 拍照时删除录像文件
                        AttachmentStore.delete(videoPath);
                    }, 1000);
                } else {
                    // For a video, recording is stopped and the camera released before the player
                    // takes over the screen. A frame of the video is saved to videoImagePath as
                    // its thumbnail.
                    stopRecording();
                    releaseCamera();
                    surfaceView.setVisibility(View.GONE);
                    surfaceVideoLayout.setVisibility(View.VISIBLE);
                    videoView.setVideoPath(videoPath);
                    VideoFrameUtils.saveVideoFrame(videoPath, videoImagePath);
                }
            }

            @Override
            public void onRecordFinish() {
                // Replaces the capture controls with the retake and done panel.
                recordLayout.setVisibility(View.VISIBLE);
                descriptionText.setVisibility(View.GONE);
                closeLayout.setVisibility(View.GONE);
                switchCameraLayout.setVisibility(View.GONE);
                recordButton.setVisibility(View.GONE);
            }
        });
        switchCameraLayout.setOnClickListener(view -> {
            switchCamera();
        });
        // 选择重摄
        recordBackLayout.setOnClickListener(view -> {
            // The retake path clears the result code, hides the player, and restores the capture
            // controls. It also calls resetCapture, which reopens the camera and restarts the
            // preview.
            captureResult = -1;
            videoView.pause();
            surfaceVideoLayout.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
            resetCapture();
            recordLayout.setVisibility(View.GONE);
            descriptionText.setVisibility(View.VISIBLE);
            closeLayout.setVisibility(View.VISIBLE);
            switchCameraLayout.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
        });
        // 选择退出
        closeLayout.setOnClickListener(view -> finish());
        // 选择录制或拍照完成
        recordDoneLayout.setOnClickListener(view -> {
            // Only a photo result checks that its file exists, because saveBitmap deletes the file
            // when writing fails. A video result is returned without a check.
            if (captureResult == 0 && !new File(imagePath).exists()) {
                ToastUtils.getInstance().showMiddleToast("拍照失败");
                return;
            }
            setResult(captureResult == 0 ? 1001 : 1002);
            finish();
        });
    }

    /**
     * 切换前后置摄像头
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void switchCamera() {
        // With two cameras the index cycles 0, 1, 0; the modulo keeps it within the count the
        // device reports. Below API 9 the index never changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            cameraIndex = (cameraIndex + 1) % Camera.getNumberOfCameras();  // 后面只有1个即"0",前面只有1个即"1"
        }
        // The size is chosen before the camera is reopened, so the next recording uses the frame
        // size of the newly selected camera.
        updatePreviewSize();
        releaseCamera();
        openCamera();
        startPreview();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null && resumeRecord && surfaceVideoLayout.getVisibility() == View.VISIBLE) {
            resumeRecord = false;
            if (videoView.isReleased()) {
                videoView.reopen();
            } else {
                videoView.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 长按录制时，正在录制，释放资源弹框保存
        if(recording) {
            stopRecording();
            showSaveDialog();
        } else {
            releaseCamera();
        }
        // 点击结果时，暂停播放
        if (videoView != null && surfaceVideoLayout.getVisibility() == View.VISIBLE && videoView.isPlaying()) {
            resumeRecord = true;
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        // The refocus listener is cleared because the controller comes from a shared getInstance
        // and would otherwise keep calling into this activity.
        super.onDestroy();
        releaseCamera();
        if (focusController != null) {
            focusController.setRefocusListener(null);
        }
        // 释放播放器
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        destroyed = true;
    }

    // 音量键交给播放器处理
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys adjust the result player's volume, and the event still goes through the
        // default dispatch afterwards.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                videoView.handleVolumeKey(CameraCaptureActivity.this, event);
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    // 返回键：释放资源并退出
    @Override
    public void onBackPressed() {
        // Back stops any recording, releases the camera, empties the temporary storage directory,
        // and returns result code 0.
        if(recording) {
            stopRecording();
        }
        releaseCamera();
        // 清空缓存文件夹
        AttachmentStore.clearTempDir(StorageUtil.getDirectoryByDirType(StorageType.TYPE_TEMP));
        // 设置返回结果
        setResult(0);
        finish();
    }

    /** 预览参数区域 **/
    @SuppressLint("NewApi")
    private void collectPreviewSizes(boolean front) {
        // Profiles are looked up by camera id: 1 for the front camera on API 9 and later,
        // otherwise 0. Sizes are appended in order 480P, CIF, QVGA, then LOW, and
        // updatePreviewSize takes the first one. For example, a back camera with a 720x480 480P
        // profile records at 720x480.
        int id = (isApiLevelAtLeast(Build.VERSION_CODES.GINGERBREAD) && front) ? 1 : 0;
        // The 480P and CIF qualities are only queried from API 11.
        if (isApiLevelAtLeast(11)) {
            // 针对API Level 11
            if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_480P)) {
                CamcorderProfile hd = CamcorderProfile.get(id, CamcorderProfile.QUALITY_480P);
                if (hd != null) {
                    Point newPoint = new Point();
                    newPoint.x = hd.videoFrameWidth;
                    newPoint.y = hd.videoFrameHeight;
                    (front ? frontSizes : backSizes).addLast(newPoint);
                }
            } else {
                Logger.error((front ? "Back" : "Front") + " Camera no QUALITY_480P");
            }
            if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_CIF)) {
                CamcorderProfile cif = CamcorderProfile.get(id, CamcorderProfile.QUALITY_CIF);
                if (cif != null) {
                    Point newPoint = new Point();
                    newPoint.x = cif.videoFrameWidth;
                    newPoint.y = cif.videoFrameHeight;
                    (front ? frontSizes : backSizes).addLast(newPoint);
                }
            } else {
                Logger.error((front ? "Back" : "Front") + " Camera no QUALITY_CIF");
            }
            // The QVGA quality is only queried from API 15.
            if (isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
                if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_QVGA)) {
                    CamcorderProfile qvga = CamcorderProfile.get(id, CamcorderProfile.QUALITY_QVGA);
                    if (qvga != null) {
                        Point newPoint = new Point();
                        newPoint.x = qvga.videoFrameWidth;
                        newPoint.y = qvga.videoFrameHeight;
                        (front ? frontSizes : backSizes).addLast(newPoint);
                    }
                } else {
                    Logger.error((front ? "Back" : "Front") + " Camera no QUALITY_QVGA");
                }
            }
        }
        // LOW is always appended last on API 9 and later. A missing LOW profile falls back to a
        // fixed 320x240 entry, so the list is never empty on those versions.
        if (isApiLevelAtLeast(Build.VERSION_CODES.GINGERBREAD)) {
            CamcorderProfile low = CamcorderProfile.get(id, CamcorderProfile.QUALITY_LOW);
            if (low == null) {
                Point newPoint = new Point();
                newPoint.x = 320;
                newPoint.y = 240;
                (front ? frontSizes : backSizes).addLast(newPoint);
                Logger.error((front ? "Back" : "Front") + " Camera no QUALITY_LOW");
                return;
            }
            Point newPoint = new Point();
            newPoint.x = low.videoFrameWidth;
            newPoint.y = low.videoFrameHeight;
            (front ? frontSizes : backSizes).addLast(newPoint);
            return;
        }

        // Below API 9 only the default camera's LOW profile is read, and front sizes are never
        // collected.
        if (!front) {
            CamcorderProfile low = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
            if (low == null) {
                Point newPoint = new Point();
                newPoint.x = 320;
                newPoint.y = 240;
                backSizes.addLast(newPoint);
                return;
            }
            Point newPoint = new Point();
            newPoint.x = low.videoFrameWidth;
            newPoint.y = low.videoFrameHeight;
            backSizes.addLast(newPoint);
        }
    }

    @SuppressLint("NewApi")
    private void initPreviewSizes() {
        // Clearing first keeps a repeated call from appending the same sizes again.
        backSizes.clear();
        frontSizes.clear();

        collectPreviewSizes(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // The front list is collected only when a second camera exists, which is why
            // frontSizes can stay empty.
            if (Camera.getNumberOfCameras() >= 2) {
                collectPreviewSizes(true);
            }
        }
    }

    private void updatePreviewSize() {
        // Throws NoSuchElementException if the selected list is empty. The early return only skips
        // reassigning a size that is already equal.
        LinkedList<Point> sizes = (cameraIndex == 0) ? backSizes : frontSizes;
        Point candidate = sizes.getFirst();

        if (previewSize != null) {
            if (candidate.equals(previewSize)) {
                return;
            }
        }

        previewSize = candidate;
    }

    @SuppressLint("NewApi")
    private void configureProfile() {
        // Starts from the default camera's 480P profile and overwrites its frame size with
        // previewSize, its container with MPEG-4, and its codecs. setProfile must come after the
        // sources are set in startRecording and before the output file and prepare.
        CamcorderProfile hd = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        if (null != hd) {
            if (null != previewSize) {
                hd.videoFrameWidth = previewSize.x;
                hd.videoFrameHeight = previewSize.y;
            }
            hd.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
            // These listed device models record with H.263 instead of H.264.
            if (Build.MODEL.equalsIgnoreCase("MB525") ||
                    Build.MODEL.equalsIgnoreCase("C8812") ||
                    Build.MODEL.equalsIgnoreCase("C8650")) {
                hd.videoCodec = MediaRecorder.VideoEncoder.H263;
            } else {
                hd.videoCodec = MediaRecorder.VideoEncoder.H264;
            }
            // AAC audio is used from API 14. On older versions it is used only when Build.DISPLAY
            // contains the given marker; otherwise AMR-NB is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                hd.audioCodec = MediaRecorder.AudioEncoder.AAC;
            } else {
                String BAD_MIUI = "MIUI";

                if (Build.DISPLAY != null && Build.DISPLAY.indexOf(BAD_MIUI) >= 0) {
                    hd.audioCodec = MediaRecorder.AudioEncoder.AAC;
                } else {
                    hd.audioCodec = MediaRecorder.AudioEncoder.AMR_NB;
                }
            }
            recorder.setProfile(hd);
        } else {
            // Without a 480P profile, the format, encoders and a fixed 320x240 frame size are set
            // one by one.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setVideoSize(

                    320, 240);
        }
    }

    @SuppressLint("NewApi")
    private void setRecorderOrientation() {
        // Tags the output file with the sensor's mounting angle so players rotate the video
        // upright. Below API 9 no hint is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraIndex, info);
            recorder.setOrientationHint(info.orientation);
        }
    }

    /**
     * 开启录制程序，至此开启相机，绘制回调接口，重置相机信息，MediaRecorder进行录制
     */
    private boolean startRecording() throws Exception {
        // The camera can be null after a failed open or an earlier release, so it is reopened
        // here. A failed open aborts recording with false.
        if (null == camera) {
            releaseCamera();
            if (!openCamera()) {
                return false;
            }
        }

        // The switch is hidden so the camera cannot change while the recorder holds it.
        switchCameraLayout.setVisibility(View.GONE);
        recorder = new MediaRecorder();
        // The camera must be unlocked before MediaRecorder can take it. The calls that follow keep
        // the order the recorder requires: camera, sources, profile, preview surface, output file,
        // prepare, start.
        camera.unlock();
        recorder.setCamera(camera);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);

        configureProfile();

        recorder.setPreviewDisplay(surfaceHolder.getSurface());
        // Recording stops on its own after 180000 ms, which is three minutes.
        recorder.setMaxDuration(180000);
        recorder.setOutputFile(videoPath);
        setRecorderOrientation();
        recorder.prepare();
        recorder.start();

        return true;
    }

    /**
     * 安全开启录制程序
     */
    private void startRecordingSafely() {
        // Any exception from the setup chain lands here. The recorder and camera are both released
        // and the recording flag stays false, so later stop and pause paths treat the screen as
        // idle.
        try {
            startRecording();
        } catch (Exception e) {
            Logger.error("start MediaRecord failed: ");
            e.printStackTrace();
            Toast.makeText(this, R.string.start_camera_to_record_failed, Toast.LENGTH_SHORT).show();
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            if (camera != null) {
                camera.release();
                camera = null;
            }
            return;
        }
        recording = true;
    }

    /**
     * 结束录制程序，释放资源
     */
    private void stopRecording() {
        // 录制过程中退出会多次执行，仅第一次有用，后面的仅释放资源
        if (recorder != null) {
            try {
                // stop throws when no data was captured, for example when a press ends right after
                // recording started. The exception is only logged.
                recorder.stop();
            } catch (Exception e) {
                // this will occur on stopping immediately after starting.
                Logger.warn(getString(R.string.stop_fail_maybe_stopped));
            }

            recorder.release();
            recorder = null;
        }
        // 录制完成后释放资源
        if (camera != null) {
            camera.release();
            camera = null;
        }
        recording = false;
    }

    /**
     * 录制结束后询问是否发送视频
     */
    private void showSaveDialog() {
        // The size is taken in whole kilobytes first. For example, 512000 bytes gives 500 KB and
        // about 0.49 MB, which is shown in KB. If the file is missing, the dialog shows an empty
        // message.
        File videos = new File(videoPath);
        String msg = "";
        if (videos.exists()) {
            int size = (int) videos.length() / 1024;// KB
            float size_mb = size / 1024.0f;// MB
            // 显示视频大小
            msg += "" + ((size_mb > 1) ? getString(R.string.capture_video_size_in_mb,size_mb) : getString(R.string.capture_video_size_in_kb,size));
            msg += getString(R.string.is_send_video);
            // Under 10 KB the clip counts as too short, so the send dialog is replaced by a
            // notice. For example, 8000 bytes gives 7 KB.
            if (size_mb <= 1 && size < 10) {
                // 小于10KB，认为录制的视频长度太短
                showShortVideoDialog();
                return;
            }
        }
        // Cancel discards the clip through resetCapture. OK saves the thumbnail frame and returns
        // 1002, the same code the done button uses for a video.
        EasyAlertDialog dialog = EasyAlertDialogHelper.createOkCancelDiolag(this, null, msg, true, new EasyAlertDialogHelper.OnDialogActionListener() {

            @Override
            public void doCancelAction() {
                resetCapture();
            }

            @Override
            public void doOkAction() {
                // 设置返回页面: a video, as the done button returns it
                VideoFrameUtils.saveVideoFrame(videoPath, videoImagePath);
                setResult(1002);
                // 页面结束
                finish();
            }
        });
        if (!isFinishing() && !destroyed) {
            dialog.show();
        }
    }

    /**
     * 视频太短时提示
     */
    private void showShortVideoDialog() {
        // Dismissing the notice resets the capture so the user can record again.
        EasyAlertDialogHelper.showOneButtonDiolag(CameraCaptureActivity.this, null, getString(R.string.video_record_short),
                getString(R.string.iknow), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetCapture();
                    }
                });
    }

    /**
     * 重置缓存，相机资源恢复
     */
    private void resetCapture() {
        // The temporary directory is emptied, the camera is reopened with a fresh preview, and the
        // switch panel and focus are restored. This is the same sequence a retake and a discarded
        // clip both need.
        AttachmentStore.clearTempDir(StorageUtil.getDirectoryByDirType(StorageType.TYPE_TEMP));
        releaseCamera();
        openCamera();
        startPreview();
        updateSwitchCameraLayout();
        focusCenter();
    }

    /**
     * 根据机型，是否支持多摄像头来决定前后置面板的显示与消失
     */
    @SuppressLint("NewApi")
    public void updateSwitchCameraLayout() {
        // Besides showing the switch, this sets multiCamera, which openCamera relies on to open
        // cameras by index.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            if (Camera.getNumberOfCameras() > 1) {
                multiCamera = true;
                switchCameraLayout.setVisibility(View.VISIBLE);
            } else {
                switchCameraLayout.setVisibility(View.GONE);
            }
        } else {
            switchCameraLayout.setVisibility(View.GONE);
        }
    }

    /** 相机资源管理区域 **/
    @SuppressLint("NewApi")
    private boolean openCamera() {
        // Camera.open throws RuntimeException when the camera is busy or cannot be accessed. In
        // that case a toast is shown and false is returned.
        try {
            if (multiCamera) {
                camera = Camera.open(cameraIndex);
            } else {
                camera = Camera.open();
            }
        } catch (RuntimeException e) {
            Toast.makeText(this, R.string.connect_vedio_device_fail, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The no-argument open can return null on a device without a back camera, so parameters
        // are only configured for a real camera.
        if (camera != null) {
            configureCameraParameters();
        }
        return camera != null;
    }

    @SuppressLint("NewApi")
    private void configureCameraParameters() {
        // Turns on video stabilization and continuous video focus where supported, and sets the
        // display rotation. It then picks the preview size, picture size and frame-rate range
        // nearest to the targets and applies them all at once; a rejected set is only logged.
        Camera.Parameters params = camera.getParameters();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && params.isVideoStabilizationSupported()) {
            params.setVideoStabilization(true);
        }
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        if (params != null) {
            cameraAngle = calculateDisplayOrientation(this, cameraIndex, camera);
            Logger.info("camera angle = " + cameraAngle);
        }
        // The screen height becomes the preview width because the sensor delivers landscape
        // frames. For example, a 1080x1920 screen gives the supported preview and picture sizes
        // nearest to 1920x1080.
        int width = DisplayUtil.getScreenHeight(getActivity());
        int height = DisplayUtil.getScreenWidth(getActivity());
        Camera.Size bestPreview = closestSize(params.getSupportedPreviewSizes(), width, height);
        params.setPreviewSize(bestPreview.width, bestPreview.height);
        // Frame rates are scaled by 1000, so the target is 4 to 10 fps. For example, given ranges
        // 15000..30000 and 7000..30000, the second wins because it is 23000 away versus 31000.
        int[] fpsRange = closestFpsRange(params.getSupportedPreviewFpsRange(), 4000, 10000);
        params.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        params.setPictureFormat(ImageFormat.JPEG);//设置拍照后存储的图片格式
        // JPEG quality 100 asks the driver for the least compressed picture.
        params.set("jpeg-quality", 100);
        Camera.Size bestPicture = closestSize(params.getSupportedPictureSizes(), width, height);
        params.setPictureSize(bestPicture.width, bestPicture.height);

        try {
            camera.setParameters(params);
        } catch (RuntimeException e) {
            Logger.error("setParameters failed " + e);
        }
    }

    /**
     * Picks by the sum of width and height distances, keeping the earlier entry on ties. For a
     * 1920x1080 target, 1920x1080 scores 0 and 1280x720 scores 1000. An empty list throws.
     */
    private Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width - width) + Math.abs(size.height - height)
                    < Math.abs(best.width - width) + Math.abs(best.height - height)) {
                best = size;
            }
        }
        return best;
    }

    /**
     * The same nearest-by-sum rule as closestSize, applied to the two ends of each frame-rate
     * range.
     */
    private int[] closestFpsRange(List<int[]> ranges, int min, int max) {
        int[] best = ranges.get(0);
        for (int[] range : ranges) {
            if (Math.abs(range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] - min) + Math.abs(range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] - max)
                    < Math.abs(best[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] - min) + Math.abs(best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] - max)) {
                best = range;
            }
        }
        return best;
    }

    /**
     * Safe to call repeatedly, since it does nothing when camera is null. This is why many paths
     * call it before reopening the camera.
     */
    private void releaseCamera() {
        if (null != camera) {
            if (previewing) {
                camera.stopPreview();
            }
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    /** 聚焦式相机处理 **/
    private void focusAt(Point point) {
        focusAtDelayed(point, false);
    }

    /**
     * The request is posted after 0 or 300 ms and is skipped while the controller is busy. It is
     * marked busy only when a focus call was actually issued, and autoFocusCallback clears that
     * state one second after focusing ends.
     */
    public void focusAtDelayed(final Point point, final boolean isDelay) {
        long delayTime = isDelay ? 300 : 0;
        getMainHandler().postDelayed(() -> {
            if (!focusController.isBusy()) {
                if (focusAtWithCallback(point, autoFocusCallback)) {
                    focusController.markBusy();
                }
            }
        }, delayTime);
    }

    /**
     * 拍摄的聚焦点为屏幕中心
     */
    private void focusCenter() {
        focusAt(new Point(DisplayUtil.getScreenWidth(getActivity()) / 2, DisplayUtil.getScreenHeight(getActivity()) / 2));
    }

    /**
     * Returns false when there is no camera or its parameters cannot be read. On API 14 and later
     * with focus areas supported, a square around the point is set as the metering area before
     * autofocus; otherwise plain autofocus runs.
     */
    protected boolean focusAtWithCallback(Point point, Camera.AutoFocusCallback callback) {
        if (null == camera) {
            return false;
        }
        Camera.Parameters params;
        try {
            params = camera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (params.getMaxNumFocusAreas() <= 0) {
                return autoFocusWith(callback);
            }
            Logger.info("onCameraFocus:" + point.x + "," + point.y);

            List<Camera.Area> focusAreas = new ArrayList<>();
            // Maps the screen point to the -1000..1000 range that Camera.Area accepts, then builds
            // a 600-wide square around it, clipped to that range. For example, the center of a
            // 1080x1920 screen maps to (0, 0) and gives -300..300 on both axes.
            int screenWidth = DisplayUtil.getScreenWidth(getActivity());
            int screenHeight = DisplayUtil.getScreenHeight(getActivity());
            int x = point.x * 2000 / screenWidth - 1000;
            int y = point.y * 2000 / screenHeight - 1000;
            // Integer arithmetic is used throughout. A touch at the top-left corner (0, 0) maps to
            // -1000 and, after clipping, gives the area -1000..-700.
            int left = x - 300;
            int top = y - 300;
            int right = x + 300;
            int bottom = y + 300;
            left = left < -1000 ? -1000 : left;
            top = top < -1000 ? -1000 : top;
            right = right > 1000 ? 1000 : right;
            bottom = bottom > 1000 ? 1000 : bottom;
            // The weight of 100 gives the single area its value; with only one area the weight has
            // no competitor.
            focusAreas.add(new Camera.Area(new Rect(left, top, right, bottom), 100));
            params.setFocusAreas(focusAreas);
            try {
                camera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return autoFocusWith(callback);
    }

    /**
     * autoFocus throws when the preview has not started. That case returns false, so
     * focusAtDelayed does not mark the controller busy.
     */
    private boolean autoFocusWith(Camera.AutoFocusCallback callback) {
        boolean focusWith = true;
        try {
            if (null != camera) {
                camera.autoFocus(callback);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            focusWith = false;
        }
        return focusWith;
    }

    /**
     * The success flag is ignored. Either way the controller is reset one second later, which lets
     * the next focus request through.
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            getMainHandler().postDelayed(() -> focusController.reset(),1000);
        }
    };


    /**
     * 拍照
     * */
    private void takePhoto() {
        // The camera can be null after recording or a failed start. It is reopened with a preview
        // first, because takePicture needs a running preview.
        if (null == camera) {
            // 先检查相机资源是否关闭
            // 释放相机资源
            releaseCamera();
            // 重启相机资源
            if (!openCamera()) {
                return;
            } else {
                startPreview();
            }
        }

        if (null != camera) {
            Logger.debug("camera != null");
            // 拍照
                            camera.takePicture(null, null, (data, camera1) -> {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, (data.length));
                                if (bitmap == null) {
                                    ToastUtils.getInstance().showMiddleToast("拍照失败");
                                    return;
                                }
                                // 图像根据选择的方向摆正，主要是后置90度，
                                if(cameraIndex == 0) {
                                    Matrix matrix = new Matrix();
                                    matrix.setRotate(90);
                                    saveBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                                } else {
                                    Matrix matrix = new Matrix();
                                    matrix.setRotate(-90);
                                    matrix.postScale(-1,1);
                                    saveBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                                }

                                // saveBitmap deletes the file when writing fails, so a missing
                                // file means the save failed.
                                if (!new File(imagePath).exists()) {
                                    ToastUtils.getInstance().showMiddleToast("拍照失败");
                                    return;
                                }
                                // Glide is only asked to load while this activity is active. Both
                                // caches are skipped so a retake written to the same imagePath is
                                // not served from an earlier image.
                                if (ActivityStack.isActive(CameraCaptureActivity.class)){
                                    Glide.with(CameraCaptureActivity.this)
                                            .load(imagePath)
                                            .apply(new RequestOptions().centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                                            .into(photoView);
                                }
                                photoView.setVisibility(View.VISIBLE);
                            });
        }
    }

    /**
     * Writes at JPEG quality 100 and closes the stream in finally. On an IOException the partial
     * file is deleted, so the done button later reports the failure.
     */
    private void saveBitmap(Bitmap pic) {
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imagePath));
            try {
                pic.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            AttachmentStore.delete(imagePath);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        // Only the holder is refreshed; size changes do not restart the preview.
        this.surfaceHolder = surfaceHolder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The holder must be stored before startPreview, which passes the field to the camera. The
        // camera is released and reopened so every new surface gets a freshly configured camera.
        this.surfaceHolder = surfaceHolder;
        releaseCamera();
        if (!openCamera()) {
            return;
        } else {
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The recorder reference is dropped with the surface, because it was bound to that
        // surface's preview display.
        this.surfaceHolder = null;
        recorder = null;
    }

    /**
     * Requires camera to be open and surfaceHolder to be set. If camera is null, the resulting
     * exception is caught here too, and releaseCamera then does nothing.
     */
    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            Toast.makeText(this, R.string.connect_vedio_device_fail, Toast.LENGTH_SHORT).show();
            releaseCamera();
            e.printStackTrace();
        }
    }

    /**
     * 相机顺时针90度，矫正回来
     */
    @SuppressLint("NewApi")
    public int calculateDisplayOrientation(Context activity,
                                                  int cameraId, android.hardware.Camera camera) {
        // Before API 9 the defaults assume index 1 is front-facing and mounted at 90 degrees. The
        // front result is negated to undo the preview mirroring. For example, a front sensor at
        // 270 with rotation 0 gives (360-270)%360 = 90, and a back sensor at 90 with rotation 0
        // also gives 90.
        boolean info_facing = (cameraId == 1);
        int info_orientation = 90;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Camera.CameraInfo info = new Camera.CameraInfo();

            android.hardware.Camera.getCameraInfo(cameraId, info);
            info_orientation = info.orientation;
            info_facing = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        int rotation = rotationToDegrees(((WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRotation());
        int result = 0;
        if (info_facing) {
            result = (info_orientation + rotation) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info_orientation - rotation + 360) % 360;
            // For one specific manufacturer and model string, the back-camera result is forced to
            // 90.
            String model = Build.MANUFACTURER + "_" + Build.MODEL;
            if ("Xiaomi_MI-ONE Plus".equalsIgnoreCase(model)) {
                result = 90;
            }
        }
        // The computed rotation is applied to the preview here as well as returned to the caller.
        camera.setDisplayOrientation(result);
        return result;
    }

    /**
     * Converts the Surface rotation constants to degrees, and any unrecognized value becomes 0.
     */
    private int rotationToDegrees(int rotation) {
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        return degrees;
    }
}
