/*
 * Presenter that builds a SplashAdLoader as its model and forwards loadAds and checkVersion to it;
 * both cast getModel(), so createModel must keep returning a SplashAdLoader.
 */
package cn.norrador.app.splash.mvp;

import android.content.Context;

import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.mvp.presenter.base.ModelPresenter;

public class SplashPresenter extends ModelPresenter {

    public SplashPresenter(Context context) {
        super(context);
    }

    @Override
    public ContextModel createModel() {
        return newSplashModel();
    }

    public SplashAdLoader newSplashModel() {
        return new SplashAdLoader(getContext());
    }

    public void loadAds() {
        ((SplashAdLoader)getModel()).loadFirstScreenAds();
    }

    public void checkVersion() {
        ((SplashAdLoader)getModel()).loadVersionInfo();
    }
}
