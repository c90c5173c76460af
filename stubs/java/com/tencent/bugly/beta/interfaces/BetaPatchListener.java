/*
 * Stand-in for Tencent Bugly's hotfix patch listener (not served).
 */
package com.tencent.bugly.beta.interfaces;

public interface BetaPatchListener {
    void onPatchReceived(String patchFileUrl);

    void onDownloadReceived(long savedLength, long totalLength);

    void onDownloadSuccess(String message);

    void onDownloadFailure(String message);

    void onApplySuccess(String message);

    void onApplyFailure(String message);

    void onPatchRollback();
}
