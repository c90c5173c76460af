/*
 * Copies picked videos and images into app storage and hands each stored file, with its base name,
 * to a caller-supplied callback. Videos are handled synchronously on the caller's thread: they are
 * checked, copied under their content MD5 plus the original extension, and passed on. Each image
 * path starts its own SendImageTask, which either copies the original or scales it, makes a
 * thumbnail in the background, and reports back through onPostExecute. Failures show a toast and
 * skip the callback.
 */
package cn.norrador.app.session.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.norrador.app.xintian.R;

import com.dmcbig.mediapicker.entity.Media;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.string.MD5;
import com.netease.nim.uikit.common.util.string.StringUtil;

import java.io.File;
import java.util.List;

public class PhotoAndVideoMessageHelper {

    /**
     * Returns silently for an empty path; a failed check shows its own toast. The stored name is
     * derived from the file contents, so picking the same video twice yields the same output path.
     */
    public static void sendVideoAfterVideoPicker(Context context, String path, VideoCallback callback) {
        if (StringUtil.isEmpty(path)) {
            return;
        }
        if (!checkVideoFile(context, path)){
            return;
        }
        String md5 = MD5.getStreamMD5(path);
        String extName = FileUtil.getExtensionName(path);
        String outputPath = StorageUtil.getWritePath(md5 + "." + extName, StorageType.TYPE_VIDEO);
        // A copy result of -1 is treated as failure, and the callback is not invoked.
        if (AttachmentStore.copy(path, outputPath) == -1) {
            Toast.makeText(context, R.string.video_exception, Toast.LENGTH_SHORT).show();
            return;
        }
        if (callback != null) {
            File file = new File(outputPath);
            callback.onVideoPicked(file, md5);
        }
    }

    /**
     * 检查视频文件
     */
    private static boolean checkVideoFile(Context context, String videoPath) {
        if (!AttachmentStore.isFileExist(videoPath)) {
            return false;
        }
        int res = 0;
        // The limit is 20 MiB, i.e. 20,971,520 bytes; a file of exactly that size still passes.
        if (new File(videoPath).length() > 20 * 1024 * 1024) {
            res = R.string.im_choose_video_file_size_too_large;
            Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StorageUtil.isInvalidVideoFile(videoPath)) {
            return true;
        }
        res = R.string.im_choose_video;
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * A null list shows an error toast; an empty list does nothing. Each entry gets its own
     * asynchronous task, so callbacks can arrive in any order.
     */
    public static void sendImageAfterImagePicker(Context context, List<Media> selected,
                                                 boolean isOrig, ImageCallback callback) {
        if (selected == null) {
            Toast.makeText(context, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            return;
        }

        for (Media media : selected) {
            sendImageAfterImagePicker(context, media.path, isOrig, callback);
        }
    }

    public static void sendImageAfterImagePicker(Context context, String path, boolean isOrig,
                                                 ImageCallback callback) {
        // The lambda adapts to the task's callback and only forwards when the outer callback is
        // non-null.
        new SendImageTask(context, isOrig, path, (file, nameNoExtension) -> {
            if (callback != null) {
                callback.onImagePicked(file, nameNoExtension);
            }
        }).execute();
    }

    public interface VideoCallback {
        void onVideoPicked(File file, String nameNoExtension);
    }

    public interface ImageCallback {
        void onImagePicked(File file, String nameNoExtension);
    }

    /**
     * 发送图片异步任务
     */
    public static class SendImageTask extends AsyncTask<Void, Void, File> {
        private Context context;
        private boolean isOrig;
        private String photoPath;
        private ImageCallback callback;

        /**
         * The context is kept for thumbnail creation and for reaching the main looper.
         */
        public SendImageTask(Context context, boolean isOrig, String photoPath, ImageCallback callback) {
            this.context = context;
            this.isOrig = isOrig;
            this.photoPath = photoPath;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected File doInBackground(Void... params) {
            if (TextUtils.isEmpty(photoPath)) {
                return null;
            }
            // 原图
            String extension = FileUtil.getExtensionName(photoPath);
            // GIFs are always copied unchanged, even when isOrig is false, so they are never
            // scaled. The extension comparison is case-insensitive, so "GIF" also matches.
            if (isOrig || extension.toLowerCase().equals("gif")) {
                String md5 = MD5.getStreamMD5(photoPath);
                String outPath = StorageUtil.getWritePath(md5 + "." + extension, StorageType.TYPE_IMAGE);
                AttachmentStore.copy(photoPath, outPath);
                File file = new File(outPath);
                // make thumbnail
                ImageUtil.makeThumbnail(context, file);

                return new File(outPath);
            } else {
                //原图
                File originalFile = new File(photoPath);

                //压缩过的文件
                File scaleFile = ImageUtil.getScaledImageFileWithMD5(originalFile, FileUtil.getExtensionName(photoPath));
                if (scaleFile == null) {
                    // Toasts must be shown on the main thread, so the error is posted through a
                    // Handler on the context's main looper rather than shown from this background
                    // thread.
                    Handler mainHandler = new Handler(context.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.picker_image_error, Toast.LENGTH_LONG).show();
                        }

                    };
                    mainHandler.post(myRunnable);
                    // Returning null makes onPostExecute skip the callback.
                    return null;
                }
                // make thumbnail
                ImageUtil.makeThumbnail(context, scaleFile);

                return scaleFile;
            }
        }


        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            if (result == null) {
                return;
            }

            // Runs on the main thread. The name is the file name without its extension; for a
            // copied original stored as "<md5>.jpg", it is the MD5 string.
            final String nameNoExtension = FileUtil.getFileNameNoEx(FileUtil.getFileNameFromPath(result.getAbsolutePath()));
            if (callback != null) {
                callback.onImagePicked(result, nameNoExtension);
            }
        }
    }
}
