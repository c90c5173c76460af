/*
 * Plain stand-in for the Qiniu short-video transcoder (see PLMediaFile). Re-encoding is the
 * SDK's native work and is not rebuilt: on a worker thread it writes the source video to the
 * destination unchanged, reporting progress, then success, an IO error (code 0) or a cancel.
 */
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PLShortVideoTranscoder {
    private final String src;
    private final String dst;
    private volatile boolean canceled;

    public PLShortVideoTranscoder(Context context, String src, String dst) {
        this.src = src;
        this.dst = dst;
    }

    public boolean transcode(int width, int height, int bitrate, boolean reverse, final PLVideoSaveListener listener) {
        new Thread(() -> {
            File source = new File(src);
            File target = new File(dst);
            target.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[64 * 1024];
                long total = source.length();
                long done = 0;
                int read;
                while ((read = in.read(buffer)) > 0) {
                    if (canceled) {
                        listener.onSaveVideoCanceled();
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    listener.onProgressUpdate(total == 0 ? 1F : (float) done / total);
                }
            } catch (Exception e) {
                listener.onSaveVideoFailed(0);
                return;
            }
            listener.onSaveVideoSuccess(dst);
        }).start();
        return true;
    }

    public void cancelTranscode() {
        canceled = true;
    }
}
