/*
 * Presenter that creates its model once, in the constructor, by calling the abstract createModel.
 */
package cn.norrador.app.mvp.presenter.base;

import android.content.Context;

import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.mvp.presenter.BasePresenter;

/**
 * Presenter 关联Model
 */

public abstract class ModelPresenter<M extends ContextModel> extends BasePresenter {
    private M model;
    private Context context;

    public ModelPresenter(Context context) {
        this.context = context;
        // createModel runs during construction, before any subclass field initializers, so an
        // override must not rely on subclass fields.
        model = createModel();
    }

    public Context getContext() {
        return context;
    }

    public M getModel() {
        return model;
    }

    /**
     * 创建Model
     */
    public abstract M createModel();
}
