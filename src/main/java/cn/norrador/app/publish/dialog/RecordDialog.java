/*
 * A voice recording dialog: pressing the button resets the counter and starts recording through
 * the AudioHelper, whose progress ticks update recordSeconds and the time label on the UI thread.
 * Releasing or cancelling the touch stops the recording and closes the dialog. setAudioPlayer has
 * to be called before the first press, because both touch paths use the helper.
 */
package cn.norrador.app.publish.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.norrador.app.util.AudioHelper;
import cn.norrador.app.xintian.R;

/**
 * 录音：按住按钮录音，松开后保存并关闭。录音文件在 setAudioPlayer 给的 AudioHelper 里
 * （getRecordFilePath），时长由 getRecordSeconds 给出。
 */
public class RecordDialog extends AlertDialog {
    private final Activity activity;
    private final TextView timeText;
    private AudioHelper audioPlayer;
    /**
     * Reset on each press, then updated by every tick.
     */
    private int recordSeconds;

    public RecordDialog(Activity activity) {
        super(activity, R.style.dialog_voice_record);
        this.activity = activity;
        View view = View.inflate(activity, R.layout.dialog_record, null);
        timeText = (TextView) view.findViewById(R.id.tv_dialog_record_time);
        view.findViewById(R.id.bt_dialog_record).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startRecording();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                audioPlayer.stopRecord(false);
                dismiss();
            }
            // Returning false leaves the touch to the button's own handling as well.
            return false;
        });
        setView(view);
    }

    public void setAudioPlayer(AudioHelper audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    private void startRecording() {
        recordSeconds = 0;
        timeText.setText("0s");
        // Ticks come from the recorder's timer thread.
        audioPlayer.setProgressListener(seconds -> activity.runOnUiThread(() -> {
            // Only written on the UI thread, where getRecordSeconds is expected to be read.
            recordSeconds = seconds;
            timeText.setText(seconds + "s");
        }));
        audioPlayer.startRecord();
    }

    /**
     * Seconds recorded by the last press; 0 before any.
     */
    public int getRecordSeconds() {
        return recordSeconds;
    }
}
