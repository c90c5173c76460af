/*
 * Bridges a LoadingDialog cancel callback to a VideoCompressor: create wraps the compressor, and
 * onCancel forwards the user's cancel to that compressor's cancel method.
 */
package cn.norrador.app.superWebView;

import cn.norrador.app.util.VideoCompressor;
import cn.norrador.app.view.LoadingDialog;

final class ActionAdapter implements LoadingDialog.CancelListener {

    private final VideoCompressor presenter;

    private ActionAdapter(VideoCompressor presenter) {
        this.presenter = presenter;
    }

    static ActionAdapter create(VideoCompressor presenter) {
        return new ActionAdapter(presenter);
    }

    @Override
    public void onCancel() {
        presenter.cancel();
    }
}
