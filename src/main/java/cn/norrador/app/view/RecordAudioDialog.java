/*
 * Lets the user record a voice clip of up to 60 counted seconds by holding a button, then preview
 * it, delete it or hand its file to the PublishPresenter for upload. A touch listener drives
 * recording. Pressing starts AudioHelper recording and a timer, and sliding away shows a discard
 * tip. Releasing keeps or drops the take depending on where the finger lifts. recordedSeconds is
 * -1 when no take is kept, confirm uploads only otherwise, and cancel() stops playback and
 * recording and releases the recorder.
 */
package cn.norrador.app.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrador.app.publish.model.PublishPresenter;
import cn.norrador.app.util.AudioHelper;
import cn.norrador.app.xintian.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pub.devrel.easypermissions.AppSettingsDialog;

/**
 * 录制音频的对话框
 */
public class RecordAudioDialog extends AlertDialog {
    private Context context;
    private AudioHelper recorder;
    private boolean recording;
    private boolean inCancelState;
    private boolean touching;
    private long recordedSeconds;
    private SimpleDateFormat timeFormat;

    private PublishPresenter sender;

    private View dialogView;
    private RelativeLayout timerLayout;
    private TextView timeText;
    private RelativeLayout timerTextLayout;
    private TextView timerTipText;
    private TextView titleText;
    private TextView confirmText;
    private ImageView deleteImage;
    private Button recordButton;
    private ImageView playImage;
    private ImageView recordMaskImage;

    public RecordAudioDialog(@NonNull Context context, PublishPresenter presenter) {
        this(context, R.style.commonDialog, presenter);
    }

    public RecordAudioDialog(@NonNull Context context, int themeResId, PublishPresenter presenter) {
        super(context, themeResId);
        recording = false;
        inCancelState = false;
        touching = false;
        recordedSeconds = -1;
        timeFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);

        this.context = context;
        sender = presenter;
        recorder = new AudioHelper();
        initViews(context);
        setCanceledOnTouchOutside(false);
    }

    private void initViews(Context context) {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_my_audio_record, null);

        timerLayout = (RelativeLayout) dialogView.findViewById(R.id.dialog_my_audio_record_timer_rl);
        timeText = (TextView) dialogView.findViewById(R.id.dialog_my_audio_record_time_tv);

        timerTextLayout = (RelativeLayout) dialogView.findViewById(R.id.dialog_my_audio_record_timer_text_rl);
        timerTipText = (TextView) dialogView.findViewById(R.id.dialog_my_audio_record_timer_text_tv);

        titleText = (TextView) dialogView.findViewById(R.id.dialog_my_audio_record_title_tv);
        confirmText = (TextView) dialogView.findViewById(R.id.dialog_my_audio_record_confirm_tv);
        deleteImage = (ImageView) dialogView.findViewById(R.id.dialog_my_audio_record_delete_iv);

        recordButton = (Button) dialogView.findViewById(R.id.dialog_my_audio_record_record_btn);
        recordMaskImage = (ImageView) dialogView.findViewById(R.id.dialog_my_audio_record_record_mask_iv);

        playImage = (ImageView) dialogView.findViewById(R.id.dialog_my_audio_record_play_iv);

        bindListeners();
    }

    private void bindListeners() {
        dialogView.findViewById(R.id.dialog_my_audio_record_cancel_tv).setOnClickListener(v -> cancel());

        confirmText.setOnClickListener(v -> {
            // Context is cast to Activity here and in startRecording, so this dialog needs an
            // Activity context.
            if (sender != null && recordedSeconds != -1)
                sender.uploadMp3((Activity) context, recorder.getRecordFilePath());
        });

        deleteImage.setOnClickListener(v -> {
            // Stops any preview, then returns to the no-take state so confirm does nothing until a
            // new take is kept.
            if (recorder.isPlaying()) recorder.stopPlaying();
            recordedSeconds = -1L;
            titleText.setText("您最多可以录制60秒");
            confirmText.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
            deleteImage.setVisibility(View.GONE);
            playImage.setVisibility(View.GONE);
        });

        // Returning false lets the Button keep handling the events itself. UP and CANCEL both end
        // the take, discarding it when the finger is outside the button's area at that moment.
        recordButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touching = true;
                startRecording();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                touching = false;
                finishRecording(isTouchOutside(v, event));
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                touching = true;
                updateCancelState(isTouchOutside(v, event));
            }
            return false;
        });

        playImage.setOnClickListener(v -> recorder.playDefault());
    }

    private boolean isTouchOutside(View v, MotionEvent event) {
        // This local shadows the field, so the method only computes the answer. Outside means left
        // or right of the button, or more than 40 px above its top; anything below counts as
        // inside. Example: with the top edge at y=1000, a finger at 965 is inside and one at 955
        // is outside.
        boolean inCancelState = false;
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        if (event.getRawX() < location[0] || event.getRawX() > location[0] + v.getWidth()
                || event.getRawY() < location[1] - 40) // 上边缘放宽了40像素的区域
            inCancelState = true;

        return inCancelState;
    }

    private void stopRecording(boolean cancle) {
        // Guarded so that finishing after a failed start, when no recording began, does not call
        // stopRecord.
        if (recorder.isRecordStarted()) recorder.stopRecord(cancle);
    }

    private void startRecording() {
        // A RuntimeException anywhere in this block, including from startRecord, is handled by
        // opening the app settings dialog.
        try {
            recording = true;
            if (!touching) return;

            if (recorder.isPlaying()) recorder.stopPlaying();

            // Progress is applied through runOnUiThread, whatever thread reports it, because it
            // updates timeText.
            recorder.setProgressListener(recordedTimeSeconds -> ((Activity) context).runOnUiThread(() -> {
                recordedSeconds = recordedTimeSeconds;
                // Only the Date's minutes and seconds matter to the mm:ss format. Example: a
                // report of 75 is clamped to 60, giving minute 1 and second 0, which shows as
                // 01:00; a report of 42 shows 00:42.
                if (recordedSeconds >= 60) recordedSeconds = 60;//超过60s按60s算
                Date date = new Date();
                date.setMinutes((int) recordedSeconds / 60);//为了格式化时间
                date.setSeconds((int) recordedSeconds % 60);
                timeText.setText(timeFormat.format(date));
            }));
            recorder.startRecord();
            // Each new take starts in the keep state, with the default tip and the timer views
            // visible.
            inCancelState = false;
            updateCancelTip(false);
            showTimerViews();
        } catch (RuntimeException e) {
            // 没录音权限
            new AppSettingsDialog.Builder((Activity) context).build().show();
        }
    }

    private void finishRecording(boolean cancel) {
        recording = false;
        // The timer views are hidden however the take ends. The title shows the seconds from the
        // last progress update.
        hideTimerViews();
        stopRecording(cancel);

        if (!cancel) {
            titleText.setText("录制的时长为" + recordedSeconds + "秒");
            deleteImage.setVisibility(View.VISIBLE);
            playImage.setVisibility(View.VISIBLE);
            confirmText.setTextColor(ContextCompat.getColor(context, R.color.main_green));
        } else if (deleteImage.getVisibility() != View.VISIBLE) {
            // A discarded take leaves the last kept one; with none kept, confirm sends nothing.
            recordedSeconds = -1L;
        }
    }

    private void updateCancelState(boolean cancel) {
        // Ignored when not recording, and when the state is unchanged, so the tip is not rewritten
        // on every move event.
        if (!recording) return;
        if (inCancelState == cancel) return;

        inCancelState = cancel;
        updateCancelTip(inCancelState); // 手指离开区域
    }

    private void updateCancelTip(boolean cancel) {
        if (cancel) {
            timerTipText.setText(R.string.recording_cancel_tip);
            timerTextLayout.setBackgroundResource(R.drawable.nim_cancel_record_red_bg);
        } else {
            timerTipText.setText(R.string.recording_cancel);
            timerTextLayout.setBackgroundResource(0);
        }
    }

    private void showTimerViews() {
        timerLayout.setVisibility(View.VISIBLE);
        recordMaskImage.setVisibility(View.VISIBLE);
    }

    private void hideTimerViews() {
        timerLayout.setVisibility(View.GONE);
        recordMaskImage.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        super.show();
        setContentView(dialogView);
        final Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width and height are widened to MATCH_PARENT so the dialog fills the screen instead
            // of the theme's default size.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void cancel() {
        super.cancel();

        // Any take still in progress is stopped with discard set, then the recorder is released.
        if (recorder.isPlaying()) recorder.stopPlaying();
        if (recorder.isRecordStarted()) recorder.stopRecord(true);
        recorder.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and goes through cancel(), so recording and playback stop as
        // with the cancel button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
