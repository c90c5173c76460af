/*
 * Plain stand-in for the Qiniu short-video SDK (native code, not served): PLMediaFile reads a
 * video's bitrate and size through Android's MediaMetadataRetriever.
 */
package com.qiniu.pili.droid.shortvideo;

import android.media.MediaMetadataRetriever;

public class PLMediaFile {
    private final int bitrate;
    private final int width;
    private final int height;

    public PLMediaFile(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            bitrate = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getVideoBitrate() {
        return bitrate;
    }

    public int getVideoWidth() {
        return width;
    }

    public int getVideoHeight() {
        return height;
    }
}
