package cn.norrador.app.main.model;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.mvp.presenter.base.ModelPresenter;

import java.util.Map;

/**
 * Presenter backed by a MainDataModel. Each method casts getModel() and forwards its arguments
 * unchanged, returning that call's result. What each method actually does is the forwarded
 * MainDataModel call, whatever the method name says.
 */
public class FragmentPresenter extends ModelPresenter {
    @Override
    public ContextModel createModel() {
        // The model is a new MainDataModel built from the context given to the constructor.
        return createRouter();
    }

    public FragmentPresenter(Context context) {
        super(context);
    }

    /**
     * The casts in every method below hold only while this is the model source.
     */
    public MainDataModel createRouter() {
        return new MainDataModel(getContext());
    }

    /**
     * Forwards to saveLocation and returns nothing.
     */
    public void clearStack() {
        ((MainDataModel) getModel()).saveLocation();
    }

    /**
     * Forwards to loadActivityList.
     */
    public boolean addFragment(Fragment fragment) {
        return ((MainDataModel) getModel()).loadActivityList(fragment);
    }

    public boolean popFragment(Fragment fragment) {
        return ((MainDataModel) getModel()).loadSkillCategories(fragment);
    }

    public boolean replaceFragment(Fragment fragment) {
        return ((MainDataModel) getModel()).loadMoreServices(fragment);
    }

    public boolean addFragmentAt(Fragment fragment, int container_id) {
        return ((MainDataModel) getModel()).loadServicePage(fragment, container_id);
    }

    public boolean removeFragment(Fragment fragment) {
        return ((MainDataModel) getModel()).loadMoreDynamics(fragment);
    }

    public boolean addFragmentWithParams(Fragment fragment, Map<String, String> initParamsMap) {
        return ((MainDataModel) getModel()).loadDynamicPage(fragment, initParamsMap);
    }

    public boolean showFragment(Fragment fragment) {
        return ((MainDataModel) getModel()).loadUserBaseInfo(fragment);
    }

    public boolean hideFragment(Fragment fragment) {
        return ((MainDataModel) getModel()).loadUserSales(fragment);
    }


    public boolean attachFragment(Fragment fragment) {
        return ((MainDataModel) getModel()).loadHotMeetings(fragment);
    }

    public boolean detachFragment(Fragment fragment) {
        return ((MainDataModel) getModel()).loadNotices(fragment);
    }

    public void destroyFragment(Fragment fragment) {
        ((MainDataModel) getModel()).loadSystemNotices(fragment);
    }

    /**
     * All four arguments pass straight to loadSkillOrders.
     */
    public boolean addFragmentToContainer(Fragment fragment, String initParams, int pageType, Map<String, String> groupInitMap) {
        return ((MainDataModel) getModel()).loadSkillOrders(fragment, initParams, pageType, groupInitMap);
    }

    /**
     * Forwards to loadSkillOrdersForActivity with the activity rather than a fragment.
     */
    public boolean openActivityForResult(Activity activity, String initParams, int pageType) {
        return ((MainDataModel) getModel()).loadSkillOrdersForActivity(activity, initParams, pageType);
    }

    public boolean openPage(Fragment fragment, String pageUrl) {
        return ((MainDataModel) getModel()).loadNextSkillOrderPage(fragment, pageUrl);
    }

    public boolean openActivity(Activity activity, String pageUrl) {
        return ((MainDataModel) getModel()).loadNextSkillOrderPageForActivity(activity, pageUrl);
    }


    public boolean pauseFragment(Fragment fragment) {
        return ((MainDataModel) getModel()).loadUserBalance(fragment);
    }

    public boolean resumeFragment(Fragment fragment) {
        return ((MainDataModel) getModel()).loadUserOrderNum(fragment);
    }

    public boolean recycleFragment(Fragment fragment) {
        return ((MainDataModel) getModel()).loadAlbumList(fragment);
    }

    public boolean finishActivity(Activity activity) {
        return ((MainDataModel) getModel()).loadMySkillScreens(activity);
    }

    /**
     * Forwards to sendNeedInvitation; no page is opened here.
     */
    public boolean openUrl(String url, String moduleName) {
        return ((MainDataModel) getModel()).sendNeedInvitation(url, moduleName);
    }

    public boolean refreshFragment(Fragment fragment) {
        return ((MainDataModel) getModel()).loadNavigationBar(fragment);
    }
}
