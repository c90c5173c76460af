/*
 * Loads the 约TA form for chosen users and saves the need addressed to them, reusing the need
 * form's view interface. loadData keeps the view and category id, the model's GET_INVITE_ATTR
 * event becomes the form JSON in onModelEvent, and submit passes the answers straight to the
 * model.
 */
package cn.norrador.app.publish.yueta;

import cn.norrador.app.dto.PublishAttrDto;
import cn.norrador.app.publish.require.presenter.FormPresenter;
import cn.norrador.app.publish.require.presenter.NeedInfoPresenter;

import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 约TA: loads the invite form with the chosen users (PublishModel.loadInviteAttrs) and saves the
 * need addressed to them (PublishModel.saveNeed).
 */
public class YueTaPresenter extends FormPresenter {
    private NeedInfoPresenter.NeedInfoView view;
    private String categoryId;

    public YueTaPresenter(YueTaActivity activity) {
        super(activity);
    }

    public void loadData(String userIds, String categoryId, NeedInfoPresenter.NeedInfoView view) {
        this.view = view;
        this.categoryId = categoryId;
        // A false return means no request was made, so the error is shown at once.
        if (!getModel().loadInviteAttrs(getActivity(), categoryId, userIds)) {
            view.showError("网络不可用");
        }
    }

    public void submit(HashMap<String, String> params) {
        getModel().saveNeed(getActivity(), params);
    }

    /**
     * The form's data: title, id (the category), userlist, userskilllist and needattr (groups).
     */
    @Override
    protected void onModelEvent(String name, Object data) {
        // Other events, and any that arrive before loadData has set a view, are ignored.
        if (!name.equals("GET_INVITE_ATTR") || view == null) {
            return;
        }
        if (!(data instanceof PublishAttrDto)) {
            view.showError("加载失败");
            return;
        }
        try {
            // Gson copies every field of the dto into the form. id and needattr are then written
            // over it.
            JSONObject form = new JSONObject(new Gson().toJson(data));
            // The category id must be numeric: "12" becomes 12. Any other text throws
            // NumberFormatException, which the catch below shows as an error.
            form.put("id", Integer.parseInt(categoryId));
            form.put("needattr", toFieldGroups(((PublishAttrDto) data).getNeedattrs()));
            view.hideLoading();
            view.onNeedInfo(form);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            view.showError(e.getMessage());
        }
    }
}
