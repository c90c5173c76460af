/*
 * ExternalActivity base that creates its presenter in onCreate through createPresenter and
 * attaches itself as the view, then detaches the presenter in onDestroy. Returning null from
 * createPresenter skips both steps.
 */
package cn.norrador.app.mvp.view.impl;

import android.os.Bundle;

import com.uzmap.pkg.openapi.ExternalActivity;

import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.MvpView;

/**
 * Activity
 */

public abstract class MvpExternalActivity<P extends BasePresenter> extends ExternalActivity implements MvpView {
    protected P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * 子类必须实现返回一个Presenter
     */
    public abstract P createPresenter();
}
