/*
 * Gives the publish screens a PublishModel built on this presenter's context and passes each call
 * straight through. loadInviteAttrs and loadSkillAttrs go through the model's overloads without
 * extra form parameters. loadCategoryHotList is not reached through this presenter. Every boolean
 * returned only reports whether the model sent a request; outcomes arrive later as events or UI.
 */
package cn.norrador.app.publish.model;

import android.app.Activity;
import android.content.Context;

import cn.norrador.app.mvp.presenter.base.ModelPresenter;

import java.util.Map;

public class PublishPresenter extends ModelPresenter<PublishModel> {
    @Override
    public PublishModel createModel() {
        // The base class gets its model through this method, so the model is built by
        // createPublishModel.
        return createPublishModel();
    }

    public PublishPresenter(Context context) {
        super(context);
    }

    public PublishModel createPublishModel() {
        return new PublishModel(getContext());
    }

    public boolean loadNeedAttrs(Activity activity, String categoryId) {
        return getModel().loadNeedAttrs(activity, categoryId);
    }

    /**
     * type is handed through to the model without being checked here.
     */
    public boolean publishNeedWithLocation(Activity activity, Map<String, String> params, String type) {
        return getModel().publishNeedWithLocation(activity, params, type);
    }

    public boolean loadInviteAttrs(Activity activity, String categoryId, String userIds) {
        // Uses the model's three-argument overload, which sends the request with a null form.
        return getModel().loadInviteAttrs(activity, categoryId, userIds);
    }

    public boolean saveNeed(Activity activity, Map<String, String> params) {
        return getModel().saveNeed(activity, params);
    }

    public boolean loadSkillAttrs(Activity activity, String categoryId) {
        // Uses the model's two-argument overload, so only categoryid goes with the request.
        return getModel().loadSkillAttrs(activity, categoryId);
    }

    public boolean saveSkill(Activity activity, Map<String, String> params, boolean isModify, String categoryName) {
        return getModel().saveSkill(activity, params, isModify, categoryName);
    }

    public boolean uploadMp3(Activity activity, String filepath) {
        return getModel().uploadMp3(activity, filepath);
    }

    public boolean loadPrompt(Activity activity, String type) {

        // type must be non-null; the model calls equals on it to pick the prompt id.
        return getModel().loadPrompt(activity, type);
    }

}
