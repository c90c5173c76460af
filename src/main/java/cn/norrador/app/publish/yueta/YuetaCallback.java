package cn.norrador.app.publish.yueta;

/**
 * Told when the success dialog of a 约TA is closed, instead of the need detail page opening.
 */
public interface YuetaCallback {
    void onSuccess(String needId, String yuetaId);
}
