/*
 * Presenter that creates a ConsultationModel and forwards both consultation calls to it, returning
 * the model's boolean unchanged.
 */
package cn.norrador.app.consultation.data;

import android.app.Activity;
import android.content.Context;

import cn.norrador.app.mvp.presenter.base.ModelPresenter;

public class ConsultationPresenter extends ModelPresenter{

    public ConsultationPresenter(Context context) {
        super(context);
    }

    /**
     * The casts in the methods below rely on getModel returning the object built here.
     */
    @Override
    public ConsultationModel createModel() {
        return new ConsultationModel(getContext());
    }


    /**
     * True means only that a request was started. The outcome arrives later as an event.
     */
    public boolean getConsultationInfo(Activity activity, String skillId, String skilltype) {
        return ((ConsultationModel) getModel()).getConsultationInfo(activity,skillId, skilltype);
    }

    public boolean saveOrder(String skillId, String type, int planDuration) {
        return ((ConsultationModel) getModel()).saveOrder(skillId, type,planDuration);
    }
}
