package cn.norrador.app.mvp.view;

/**
 * View
 */

public interface MvpView {
}
