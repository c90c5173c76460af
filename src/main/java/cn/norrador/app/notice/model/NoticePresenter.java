/*
 * Forwards the notice list calls from the view layer to a NoticeListModel created through
 * createModel. The casts in each method rely on getModel returning that model.
 */
package cn.norrador.app.notice.model;

import android.app.Activity;
import android.content.Context;

import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.mvp.presenter.base.ModelPresenter;

import java.util.Map;

/**
 * 通知列表模块代理
 */
public class NoticePresenter extends ModelPresenter {
    public NoticePresenter(Context context) {
        super(context);
    }

    /**
     * Builds the model with the presenter's own context.
     */
    public NoticeListModel createNoticeModel() {
        return new NoticeListModel(this.getContext());
    }

    public boolean loadSystemNoticeList(Activity activity) {
        return ((NoticeListModel) this.getModel()).loadSystemNoticeList(activity);
    }

    public boolean loadNextPage(Activity activity) {
        return ((NoticeListModel) this.getModel()).loadNextPage(activity);
    }

    public boolean loadUserNoticeList(Activity activity, Map<String, String> params) {
        return ((NoticeListModel) this.getModel()).loadUserNoticeList(activity, params);
    }

    /**
     * Plugs the notice model into the base class's model creation.
     */
    @Override
    public ContextModel createModel() {
        return this.createNoticeModel();
    }

}
