/*
 * Fragment base whose presenter lives with the view rather than the fragment. It is created in
 * onViewCreated and detached in onDestroyView, so each view recreation builds a fresh presenter. A
 * null presenter skips both steps.
 */
package cn.norrador.app.mvp.view.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.MvpView;

/**
 * Fragment
 */

public abstract class MvpFragment<P extends BasePresenter> extends Fragment implements MvpView {
    protected P presenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * 子类必须实现返回一个Presenter
     */
    public abstract P createPresenter();
}
