/*
 * Stand-in for Tencent Bugly's upgrade download task (not served): the progress of one download.
 */
package com.tencent.bugly.beta.download;

public class DownloadTask {
    private final long totalLength;
    private final long savedLength;

    public DownloadTask(long totalLength, long savedLength) {
        this.totalLength = totalLength;
        this.savedLength = savedLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getSavedLength() {
        return savedLength;
    }
}
