/*
 * Plain stand-in for the Qiniu short-video SDK's save listener (see PLMediaFile).
 */
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String dstPath);

    void onSaveVideoFailed(int err);

    void onSaveVideoCanceled();

    void onProgressUpdate(float percentage);
}
