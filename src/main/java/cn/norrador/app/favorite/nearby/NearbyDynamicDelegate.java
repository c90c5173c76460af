/*
 * Forwards paging and list requests to a NearbyDynamicPresenter that createModel supplies as this
 * presenter's model. loadNextPage and requestNearbyDynamicList both cast getModel() back to
 * NearbyDynamicPresenter, so createModel must keep returning that type or both calls throw
 * ClassCastException.
 */
package cn.norrador.app.favorite.nearby;

import android.app.Activity;
import android.content.Context;

import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.mvp.presenter.base.ModelPresenter;

import java.util.Map;

public class NearbyDynamicDelegate extends ModelPresenter {
    public NearbyDynamicDelegate(Context context) {
        super(context);
    }

    public NearbyDynamicPresenter createDynamicPresenter() {
        return new NearbyDynamicPresenter(getContext());
    }

    @Override
    public ContextModel createModel() {
        return createDynamicPresenter();
    }

    public boolean loadNextPage(final Activity activity) {
        return ((NearbyDynamicPresenter) getModel()).loadNextPage(activity);
    }

    public boolean requestNearbyDynamicList(final Activity activity, Map<String, String> params) {
        return ((NearbyDynamicPresenter)getModel()).requestNearbyDynamicList(activity, params);
    }
}
