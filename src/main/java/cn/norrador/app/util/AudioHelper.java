/*
 * Records one voice clip from the microphone as AMR-NB into the app's external music folder, and
 * plays clips back through one reused MediaPlayer. A take is written to a temp file, and
 * stopRecord either deletes it or renames it over the kept file, so a discarded take never
 * replaces the last kept one. While recording, a Timer reports the elapsed seconds to the progress
 * listener once a second, and stopRecord cancels it and resets the count. Recorder and Player are
 * inner classes that reach the outer timer, listeners and each other through the enclosing
 * instance.
 */
package cn.norrador.app.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import cn.norrador.app.MainApp;


import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioHelper {
    private Recorder recorder = new Recorder();
    private Player player = new Player();
    /**
     * Seconds counted for the current take. The Timer thread increments it, and only stopRecord
     * resets it to 0.
     */
    private int duration;
    private String path;
    private Timer timer;
    private ProgressListener progressListener;
    private StopListener stopListener;

    public interface StopListener{
        void onStop();
    }

    public interface ProgressListener {
        void onProgress(int duration);
    }

    /**
     * The -1/0/1 result of startRecording is dropped here, so a caller learns whether recording
     * began only through isRecordStarted.
     */
    public void startRecord() throws RuntimeException{
        recorder.start();
    }

    /**
     * ignoreFile true deletes the take and false keeps it as the recording. The timer is cancelled
     * only after the recorder is stopped, so no further ticks are counted.
     */
    public void stopRecord(boolean ignoreFile) {
        recorder.stop(ignoreFile);
        if(timer!=null){
            timer.cancel();
            timer = null;
            duration=0;
        }
    }

    public void playDefault(){
        player.playDefault();
    }

    public void play(String path, MediaPlayer.OnCompletionListener onCompletionListener){
        // A null or empty path is ignored without a callback, so onCompletionListener is never
        // called for it.
        if (null == path || path.isEmpty()){
            return;
        }
        player.playWithListener(path, onCompletionListener);
    }

    public void stopPlaying(){
        player.stop();
    }

    public boolean isPlaying(){
        return player!=null && player.isPlaying();
    }

    public String getRecordFilePath(){
        return recorder.getFilePath();
    }

    public int playAsync(String path, MediaPlayer.OnPreparedListener listener ){
        return player.playAsync(path, listener);
    }

    /**
     * Deletes only the kept and temp recording files. The result is true when every file that
     * existed was removed, including when neither existed.
     */
    public boolean release(){
        return recorder.deleteRecordFiles();
    }

    public boolean isRecordStarted(){
        return recorder.isRecordingStarted();
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    class Player{
        private MediaPlayer player;

        /**
         * Plays the kept recording, i.e. the file finishRecord renamed the last kept take to.
         */
        public void playDefault() {
            play(recorder.getFilePath());
        }

        public void play(String filePath) {
            resetPlayer();
            try {
                player.setDataSource(filePath);
                player.prepare();
                player.start();
                player.setVolume(1f, 1f);
            } catch(IOException e) {
                e.printStackTrace();
            }
        }

        public void playWithListener(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
            resetPlayer();
            try {
                player.setDataSource(filePath);
                player.prepare();
                player.start();
                player.setVolume(1f, 1f);
                player.setOnCompletionListener(onCompletionListener);
            } catch(IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * The first use creates the player and later uses reset it to idle, which any new
         * setDataSource needs. The stream type is set again after each reset.
         */
        private void resetPlayer() {
            if (player == null) {
                player = new MediaPlayer();
            } else {
                player.reset();
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        /**
         * Always returns 0. prepareAsync does not start playback, so the prepared listener has to
         * call start itself.
         */
        public int playAsync(String filePath, MediaPlayer.OnPreparedListener listener ) {
            try {
                resetPlayer();
                player.setDataSource(filePath);
                player.prepareAsync();
                player.setOnPreparedListener(listener);
            } catch(IOException e) {
                e.printStackTrace();
            }
            return 0;
        }

        public void stop(){
            // A playing player is stopped; any existing player, paused or finished included, is
            // then released.
            if (player != null) {
                // stop on a player that is not playing is skipped; release then runs for any
                // existing player, and nulling the field makes the next play build a fresh one.
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
            }
        }

        public boolean isPlaying() {
            return  player!=null && player.isPlaying();
        }
    }

    class Recorder {
        private boolean recording = false;
        private MediaRecorder recorder;

        public Recorder() {}

        /**
         * 开始录音
         * @return -1, 正在录制
         *         0, 出现异常，启动失败
         *         1，启动成功
         */
        private int startRecording() {
            if (recording) {
                return -1;
            }
            // The recorder is built lazily. After a failed prepare it is released and nulled, so
            // the next start rebuilds it and deletes the stale temp file again.
            if (recorder == null) {
                initRecorder();
            }
            try {
                recorder.prepare();
                recorder.start();
                // When the limit is reached, the take is kept (ignore false), then stopListener is
                // told.
                recorder.setOnInfoListener((mr, what, extra) -> {
                    if(what == 800){    //已达到设定的最大录制时长
                        stopRecord(false);
                        if(stopListener!=null){
                            stopListener.onStop();
                        }
                    }
                });
                recording = true;
                startTimer();
                return 1;
            } catch(IOException e) {
                e.printStackTrace();
                recorder.release();
                recorder = null;
                return 0;
            }
        }

        private void initRecorder(){
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 1000 * 60 * 1 + 50 = 60,050 ms, just over one minute of audio.
            recorder.setMaxDuration(1000 * 60 * 1 + 50);
            // A temp file left by an earlier take is removed before MediaRecorder is pointed at
            // that path.
            File tempFile = new File(getTempFilePath());
            if(tempFile.exists()){
                //noinspection ResultOfMethodCallIgnored
                tempFile.delete();
            }
            recorder.setOutputFile(getTempFilePath());
        }

        /**
         * Without a temp file, for example when nothing was recorded, the kept file stays as it
         * was.
         */
        private void finishRecord(boolean ignoreRecord) {
            String recordFilePath = getFilePath();
            String recordTempFilePath = getTempFilePath();
            File recordFile = new File(recordFilePath);
            File recordTempFile = new File(recordTempFilePath);
            if(recordTempFile.exists()){
                if(ignoreRecord){
                    //noinspection ResultOfMethodCallIgnored
                    recordTempFile.delete();
                }else{
                    // File.renameTo may not replace an existing target on every platform, so the
                    // old kept file is removed first.
                    if(recordFile.exists()){
                        //noinspection ResultOfMethodCallIgnored
                        recordFile.delete();
                    }
                    //noinspection ResultOfMethodCallIgnored
                    recordTempFile.renameTo(recordFile);
                }
            }
        }

        public String getFilePath() {
            String directory = getDirectory();
            return directory + "/norraDorVoice.amr";
        }

        public String getTempFilePath() {
            String directory = getDirectory();
            return directory + "/norraDorVoiceTemp.amr";
        }

        /**
         * Both the kept file and the temp file live in this one folder, so the rename in
         * finishRecord stays inside one directory.
         */
        private String getDirectory() {
            return MainApp.getInstance().getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC).getPath();
        }

        /**
         * recording is cleared and the listeners are detached first, so no info callback re-enters
         * stopRecord during teardown. The finally block releases and nulls the recorder even when
         * stop throws.
         */
        private void stopRecorder() {
            if (recorder != null) {
                recording = false;
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                recorder.setPreviewDisplay(null);
                try {
                    recorder.stop();
                } finally {
                    recorder.release();
                    recorder = null;
                }
            }
        }

        /**
         * Both flags start true, so a missing file counts as deleted. Only a delete that fails
         * makes the result false.
         */
        public boolean deleteRecordFiles() {
            String recordFilePath = getFilePath();
            String recordTempFilePath = getTempFilePath();
            File recordFile = new File(recordFilePath);
            File recordTempFile = new File(recordTempFilePath);
            boolean fileDeleted = true;
            boolean tempFileDeleted = true;
            if (recordFile.exists()) {
                fileDeleted = recordFile.delete();
            }
            if (recordTempFile.exists()) {
                tempFileDeleted = recordTempFile.delete();
            }
            return fileDeleted && tempFileDeleted;
        }

        public void stop(boolean ignoreRecord) {
            stopRecorder();
            finishRecord(ignoreRecord);
        }

        public void start() {
            startRecording();
        }

        public boolean isRecordingStarted() {
            return recording;
        }
    }

    private void startTimer(){
        if(null == this.timer){
            this.timer = new Timer();
        }
        // A delay of 0 fires the task at once, so the listener gets 1 right at the start, then 2
        // one second later, and so on. A second take reuses the same Timer object only if
        // stopRecord did not cancel it.
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                duration++;
                progressListener.onProgress(duration);
            }
        }, 0, 1000);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
