/*
 * Base presenter that holds the view given by attachView and drops it on detachView; subclasses
 * see the view only between those calls.
 */
package cn.norrador.app.mvp.presenter;

import java.io.Serializable;

import cn.norrador.app.mvp.view.MvpView;

/**
 * Presenter
 */

public abstract class BasePresenter<V extends MvpView> implements Serializable {
    private V view;

    /**
     * 关联
     */
    public void attachView(V view) {
        this.view = view;
    }

    /**
     * 解除关联
     */
    public void detachView() {
        if (view != null) {
            view = null;
        }
    }
}
