/*
 * Presenter whose model is a SkillOrderApi built on the presenter's context through createModel.
 * Each order method forwards its arguments unchanged to that model, casting getModel() back to
 * SkillOrderApi. createModel must therefore keep returning that type.
 */
package cn.norrador.app.chat.order;

import android.content.Context;
import android.support.v4.app.Fragment;

import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.mvp.presenter.base.ModelPresenter;

public class SkillOrderPresenter extends ModelPresenter {
    /**
     * Builds a new SkillOrderApi on every call.
     */
    public SkillOrderApi createOrderApi() {
        return new SkillOrderApi(getContext());
    }

    @Override
    public ContextModel createModel() {
        return createOrderApi();
    }

    public SkillOrderPresenter(Context context) {
        super(context);
    }

    public boolean sendFriendReply(String userID) {
        // Passes on sendFriendReply's result, which is false only when the device is offline.
        return ((SkillOrderApi) getModel()).sendFriendReply(userID);
    }

    public void sendNeedRequest(String needId, String skillId) {
        ((SkillOrderApi) getModel()).sendNeedRequest(needId, skillId);
    }

    public void getWantOrder(String orderNo) {
        ((SkillOrderApi) getModel()).getWantOrder(orderNo);
    }

    public void getWantSkillOrderPayStatus(Fragment fragment, String url, String needId, String skillId) {
        ((SkillOrderApi) getModel()).getWantSkillOrderPayStatus(fragment, url, needId, skillId);
    }

    public void cancelWantOrderPay(Fragment fragment, String wantOrderNo) {
        ((SkillOrderApi) getModel()).cancelWantOrderPay(fragment, wantOrderNo);
    }

    public void refundNeed(Fragment fragment, String needId, String skillId) {
        ((SkillOrderApi) getModel()).refundNeed(fragment, needId, skillId);
    }
}
