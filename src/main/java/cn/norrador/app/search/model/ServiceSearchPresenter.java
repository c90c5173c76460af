/*
 * Supplies a ServiceSearchModel as this presenter's model and forwards paging, search and
 * filter-condition calls to it unchanged. Results reach the screen through the model's events, not
 * through these methods.
 */
package cn.norrador.app.search.model;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.mvp.presenter.base.ModelPresenter;

import java.util.Map;

public class ServiceSearchPresenter extends ModelPresenter {

	@Override
	public ContextModel createModel() {
		return newModel();
	}

	public ServiceSearchPresenter(Context context) {
		super(context);
	}

	public ServiceSearchModel newModel() {
		return new ServiceSearchModel(getContext());
	}

	/**
	 * The casts in these methods rely on getModel() returning the instance built by createModel.
	 */
	public boolean loadNextPage(FragmentActivity activity, boolean isSwitchUser){
		return ((ServiceSearchModel) getModel()).loadNextPage(activity, isSwitchUser);
	}

	public void loadServiceList(FragmentActivity activity, Map<String, String> queryParams, boolean isSwitchUser){
		((ServiceSearchModel) getModel()).loadServiceList(activity, queryParams, isSwitchUser);
	}

	public void loadFilterConditions(FragmentActivity activity){
		((ServiceSearchModel) getModel()).loadFilterConditions(activity);
	}
}
