/*
 * Gives fragments and activities one entry point for the main screens' data work: loading lists
 * and pages (activities, skill categories, services, dynamics, user info, sales, meetings,
 * notices, skill orders, balance, album, navigation bar), saving the location and sending an
 * invitation. Its model comes from createModel, which hands off to createMainDataModel. Every
 * other method reads that model back through getModel() and casts it, so the model must stay a
 * MainDataModel.
 */
package cn.norrador.app.main.model;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.mvp.presenter.base.ModelPresenter;

import java.util.Map;

/**
 * Presenter backed by a MainDataModel. Each method casts getModel() and forwards its arguments
 * unchanged, returning that call's result.
 */
public class FragmentPresenter extends ModelPresenter {
    /**
     * The casts in every forwarding method hold only while this returns a MainDataModel; returning
     * another ContextModel would make them throw ClassCastException.
     */
    @Override
    public ContextModel createModel() {
        return createMainDataModel();
    }

    public FragmentPresenter(Context context) {
        super(context);
    }

    /**
     * Built from getContext(); a subclass overriding this still has to return a MainDataModel,
     * because each forwarding method casts to that type.
     */
    public MainDataModel createMainDataModel() {
        return new MainDataModel(getContext());
    }

    /**
     * No result comes back, so a caller cannot tell here whether saving succeeded.
     */
    public void saveLocation() {
        ((MainDataModel) getModel()).saveLocation();
    }

    public boolean loadActivityList(Fragment fragment) {
        return ((MainDataModel) getModel()).loadActivityList(fragment);
    }

    public boolean loadSkillCategories(Fragment fragment) {
        return ((MainDataModel) getModel()).loadSkillCategories(fragment);
    }

    public boolean loadMoreServices(Fragment fragment) {
        return ((MainDataModel) getModel()).loadMoreServices(fragment);
    }

    /**
     * pageNum goes through as given; this layer does no range or paging checks.
     */
    public boolean loadServicePage(Fragment fragment, int pageNum) {
        return ((MainDataModel) getModel()).loadServicePage(fragment, pageNum);
    }

    public boolean loadMoreDynamics(Fragment fragment) {
        return ((MainDataModel) getModel()).loadMoreDynamics(fragment);
    }

    /**
     * The params map goes through as given and may be read or changed by the model.
     */
    public boolean loadDynamicPage(Fragment fragment, Map<String, String> params) {
        return ((MainDataModel) getModel()).loadDynamicPage(fragment, params);
    }

    public boolean loadUserBaseInfo(Fragment fragment) {
        return ((MainDataModel) getModel()).loadUserBaseInfo(fragment);
    }

    public boolean loadUserSales(Fragment fragment) {
        return ((MainDataModel) getModel()).loadUserSales(fragment);
    }


    public boolean loadHotMeetings(Fragment fragment) {
        return ((MainDataModel) getModel()).loadHotMeetings(fragment);
    }

    public boolean loadNotices(Fragment fragment) {
        return ((MainDataModel) getModel()).loadNotices(fragment);
    }

    /**
     * Unlike the other loaders this returns nothing, so callers get no boolean result for system
     * notices.
     */
    public void loadSystemNotices(Fragment fragment) {
        ((MainDataModel) getModel()).loadSystemNotices(fragment);
    }

    public boolean loadSkillOrders(Fragment fragment, String type, int pageNum, Map<String, String> params) {
        return ((MainDataModel) getModel()).loadSkillOrders(fragment, type, pageNum, params);
    }

    /**
     * Same load as loadSkillOrders, but driven by an Activity and with no extra params map.
     */
    public boolean loadSkillOrdersForActivity(Activity activity, String type, int pageNum) {
        return ((MainDataModel) getModel()).loadSkillOrdersForActivity(activity, type, pageNum);
    }

    public boolean loadNextSkillOrderPage(Fragment fragment, String type) {
        return ((MainDataModel) getModel()).loadNextSkillOrderPage(fragment, type);
    }

    /**
     * Activity counterpart of loadNextSkillOrderPage; which page comes next is decided by the
     * model.
     */
    public boolean loadNextSkillOrderPageForActivity(Activity activity, String type) {
        return ((MainDataModel) getModel()).loadNextSkillOrderPageForActivity(activity, type);
    }


    public boolean loadUserBalance(Fragment fragment) {
        return ((MainDataModel) getModel()).loadUserBalance(fragment);
    }

    public boolean loadUserOrderNum(Fragment fragment) {
        return ((MainDataModel) getModel()).loadUserOrderNum(fragment);
    }

    public boolean loadAlbumList(Fragment fragment) {
        return ((MainDataModel) getModel()).loadAlbumList(fragment);
    }

    public boolean loadMySkillScreens(Activity activity) {
        return ((MainDataModel) getModel()).loadMySkillScreens(activity);
    }

    /**
     * The only loader that takes neither a fragment nor an activity; it passes just the two ids.
     */
    public boolean sendNeedInvitation(String userId, String skillId) {
        return ((MainDataModel) getModel()).sendNeedInvitation(userId, skillId);
    }

    public boolean loadNavigationBar(Fragment fragment) {
        return ((MainDataModel) getModel()).loadNavigationBar(fragment);
    }
}
