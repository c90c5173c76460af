/*
 * Decides whether a video needs re-encoding and, when it does, transcodes it at a lower bitrate
 * into one temp file in the app cache. compress checks three things in order: the file exists, the
 * estimated output fits the size cap, and the source bitrate is above the target. Each early exit
 * reports through the callback. Transcoder results are posted to the UI thread by casting the
 * Context, so it must be an Activity. cachePath is static, so every instance writes to the same
 * file, and deleteTempFile removes that file.
 */
package cn.norrador.app.util;

import android.app.Activity;
import android.content.Context;

import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import java.io.File;

public class VideoCompressor {
    private Context context;
    private CompressCallback callback;
    private PLShortVideoTranscoder transcoder;
    private int qualityIndex; // 质量选择索引
    private long maxSizeBytes; // 允许的最大文件大小(字节)
    private static String cachePath;

    // 码率
    private static final int[] BITRATES = new int[]{ 500000, 800000, 1000000, 1200000, 1600000, 2000000, 2500000, 4000000, 8000000};

    public VideoCompressor(Context context) {
        this.context = context;

        // 默认行为：第6档码率，最大允许大小约5M
        this.qualityIndex = 6;
        // 5 * 1024 * 1024 + 2048 = 5,244,928 bytes, 2 KiB over 5 MiB.
        this.maxSizeBytes = 5 * 1024 * 1024 + 2048;
        // Each new instance overwrites the static path, and deleteTempFile reads whatever value it
        // holds.
        cachePath = context.getCacheDir().getPath() + "/compress/tempVideo.mp4";
    }

    public void compress(String videoFilePath) {
        File vFile = new File(videoFilePath);
        if(!vFile.exists()){
            if(callback!=null){
                callback.onFileMissing();
            }
            return;
        }
        PLMediaFile fi = new PLMediaFile(videoFilePath);
        int srcBitrate = fi.getVideoBitrate();   //源视频码率

        //根据设置的质量状态选择目标码率
        int targetBitrate = getBitrate(qualityIndex);
        long videoSize = vFile.length();    //bytes单位

        //本地视频最终大小; an unknown source bitrate (0) gives no estimate, so the file's own size counts
        long finalVideoSize = srcBitrate > targetBitrate ? videoSize * targetBitrate / srcBitrate : videoSize;

        // 首先判断是否超过允许的最大值，超过则回调
        if(finalVideoSize > maxSizeBytes){
            if(callback != null){
                callback.onFileTooLarge();
            }
            return;
        }

        // 用户选择的压缩质量已经超过原文件大小，没有必要压缩，此时直接返回
        if(srcBitrate<=targetBitrate){
            if(callback!=null){
                callback.onSuccess(videoFilePath);
            }
            return;
        }

        int width = fi.getVideoWidth();
        int height = fi.getVideoHeight();
        // The output keeps the source's width and height, so only the bitrate changes. The field
        // is replaced on each call, so cancel reaches the latest transcode.
        transcoder = new PLShortVideoTranscoder(context, videoFilePath, cachePath);

        transcoder.transcode(width, height, targetBitrate, false, new PLVideoSaveListener(){
            @Override
            public void onSaveVideoSuccess(String dstPath) {
                if(callback!=null){
                    ((Activity)context).runOnUiThread(() -> callback.onSuccess(dstPath));
                }
            }

            @Override
            public void onSaveVideoFailed(int err) {
                if(callback!=null){
                    ((Activity)context).runOnUiThread(() -> callback.onError(err));
                }
            }

            @Override
            public void onSaveVideoCanceled() {
                if(callback!=null){
                    ((Activity)context).runOnUiThread(() -> callback.onCancelled());
                }
            }

            @Override
            public void onProgressUpdate(float percentage) {
                if(callback!=null){
                    ((Activity)context).runOnUiThread(() -> callback.onProgress(percentage));
                }
            }
        });
    }

    /**
     * Does nothing until a compress call has got as far as creating a transcoder.
     */
    public void cancel(){
        if(transcoder!=null){
            transcoder.cancelTranscode();
        }
    }

    /**
     * True only when the file existed and the delete succeeded.
     */
    public static boolean deleteTempFile() {
        File file = new File(cachePath);
        return file.exists() && file.delete();
    }

    private int getBitrate(int qIdx) {
        return BITRATES[qIdx];
    }

    /**
     * Turns the transcoder's numeric error into the listed message; any code outside 0 to 18 gets
     * the generic text.
     */
    private static String getErrorMessage(int err) {
        switch(err){
            case 0:
                return "IO 错误";
            case 1:
                return "状态错误";
            case 2:
                return "无片段";
            case 3:
                return "MUXER 停止失败";
            case 4:
                return "设置摄像头失败";
            case 5:
                return "设置麦克风失败";
            case 6:
                return "设置视频编码器失败";
            case 7:
                return "设置音频编码器失败";
            case 8:
                return "鉴权失败";
            case 9:
                return "录屏不支持该设备的安卓版本";
            case 10:
                return "传入了错误的参数信息";
            case 11:
                return "音频参数不一致";
            case 12:
                return "缺少动态库文件";
            case 13:
                return "未发现视频信息";
            case 14:
                return "源文件路径和目标文件路径相同";
            case 15:
                return "内存不足";
            case 16:
                return "该设备不支持多例 MediaCodec";
            case 17:
                return "设置视频解码器失败";
            case 18:
                return "MUXER 启动失败";
            default:
                return "无效错误码";
        }
    }

    public void setCallback(CompressCallback cb) {
        this.callback = cb;
    }

    /**
     * Ready-made callback that shows a toast for each outcome and ignores progress.
     */
    public static class ToastCompressCallback implements VideoCompressor.CompressCallback {
        @Override
        public void onFileMissing() {
            ToastUtils.getInstance().showToast("文件不存在，请重新选择");
        }
        @Override
        public void onFileTooLarge() {
            ToastUtils.getInstance().showToast("文件过大，请重新选择");
        }
        @Override
        public void onProgress(float percentage) {}
        @Override
        public void onSuccess(String path) {
            ToastUtils.getInstance().showToast("视频转码成功");
        }
        @Override
        public void onError(int err) {
            ToastUtils.getInstance().showToast("视频转码失败：" + getErrorMessage(err) + "，请稍后再试");
        }

        @Override
        public void onCancelled() {
            ToastUtils.getInstance().showToast("视频转码已取消");
        }
    }

    public interface CompressCallback {
        void onFileMissing();
        void onFileTooLarge();
        void onProgress(float percentage);
        void onSuccess(String path);
        void onError(int err);
        void onCancelled();
    }
}
