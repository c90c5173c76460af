/*
 * Presenter that forwards skill search, next-page loading and favorite saving to a
 * SkillSearchModel. createModel supplies that model, and each forwarding method casts getModel()
 * to it, so the model returned there must stay a SkillSearchModel.
 */
package cn.norrador.app.together.model;

import android.app.Activity;
import android.content.Context;

import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.mvp.presenter.base.ModelPresenter;

import java.util.Map;

public class SkillSearchPresenter extends ModelPresenter {

    public SkillSearchPresenter(Context context) {
        super(context);
    }

    @Override
    public ContextModel createModel() {
        return newModel();
    }

    public SkillSearchModel newModel() {
        return new SkillSearchModel(getContext());
    }

    /**
     * Passes on the model's answer: true only if a next page was requested.
     */
    public boolean loadNextPage(Activity activity) {
        return ((SkillSearchModel) getModel()).loadNextPage(activity);
    }

    public void searchServices(Activity activity, Map<String, String> queryParams) {
        ((SkillSearchModel) getModel()).searchServices(activity, queryParams);
    }

    public void saveFavorite(String UserId) {
        ((SkillSearchModel) getModel()).saveFavorite(UserId);
    }
}
