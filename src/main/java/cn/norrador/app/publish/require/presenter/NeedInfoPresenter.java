package cn.norrador.app.publish.require.presenter;

import android.app.Activity;
import android.content.Context;

import cn.norrador.app.dto.PublishAttrDto;
import cn.norrador.app.usercenter.model.UserCenterPresenter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older need form: loads the need fields of a category (PublishModel.loadNeedAttrs) and
 * publishes the answers (PublishModel.publishNeedWithLocation), uploading a recorded voice first.
 */
public class NeedInfoPresenter extends FormPresenter {

    public interface NeedInfoView extends UserCenterPresenter.LoadView {
        /**
         * data: title and needattr, a list of groups of fields.
         */
        void onNeedInfo(JSONObject data) throws JSONException;
    }

    private NeedInfoView view;
    private String needTitle;
    /**
     * The answers waiting for their voice upload, and the key the uploaded URL goes under.
     */
    private HashMap<String, String> pendingParams;
    private String voiceKey;

    public NeedInfoPresenter(Activity activity) {
        super(activity);
    }

    public void loadNeedInfo(String categoryId, NeedInfoView view) {
        this.view = view;
        if (!getModel().loadNeedAttrs(getActivity(), categoryId)) {
            view.showError("网络不可用");
        }
    }

    public void setNeedTitle(String title) {
        needTitle = title;
    }

    public void publish(Context context, HashMap<String, String> answers, String categoryId) {
        HashMap<String, String> params = new HashMap<>(answers);
        params.put("categoryid", categoryId);
        for (Map.Entry<String, String> answer : params.entrySet()) {
            // A recording is still the local file; it is sent once uploaded, under its URL.
            if (answer.getValue() != null && answer.getValue().startsWith("/") && new File(answer.getValue()).isFile()) {
                pendingParams = params;
                voiceKey = answer.getKey();
                getModel().uploadMp3(getActivity(), answer.getValue());
                return;
            }
        }
        getModel().publishNeedWithLocation(getActivity(), params, needTitle);
    }

    @Override
    protected void onModelEvent(String name, Object data) {
        if (name.equals("GET_NEED_ATTR") && data instanceof PublishAttrDto && view != null) {
            try {
                JSONObject needInfo = new JSONObject();
                needInfo.put("title", ((PublishAttrDto) data).getTitle());
                needInfo.put("needattr", toFieldGroups(((PublishAttrDto) data).getNeedattrs()));
                view.hideLoading();
                view.onNeedInfo(needInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                view.showError(e.getMessage());
            }
        } else if (name.equals("UPLOADING_MP3") && pendingParams != null) {
            HashMap<String, String> params = pendingParams;
            pendingParams = null;
            params.put(voiceKey, (String) data);
            getModel().publishNeedWithLocation(getActivity(), params, needTitle);
        }
    }
}
