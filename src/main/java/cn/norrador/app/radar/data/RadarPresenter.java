/*
 * Supplies a DistributeUserRequest as the model; loadUsers casts the model back to that type and
 * forwards the activity and need id, returning whether the request was sent.
 */
package cn.norrador.app.radar.data;

import android.app.Activity;
import android.content.Context;

import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.mvp.presenter.base.ModelPresenter;

public class RadarPresenter extends ModelPresenter {

    @Override
    public ContextModel createModel() {
        return createRequest();
    }

    public RadarPresenter(Context context) {
        super(context);
    }

    public DistributeUserRequest createRequest() {
        return new DistributeUserRequest(getContext());
    }

    /**
     * bodyText carries the need id from ScanRadarActivity.
     */
    public boolean loadUsers(Activity activity, String bodyText) {
        return ((DistributeUserRequest) getModel()).requestUsers(activity, bodyText);
    }

}
