/*
 * Runs the older skill form through the shared publish model. requestSkillInfo and uploadVoice
 * each store a callback and start a model request, and the answers come back through onModelEvent,
 * picked by event name. GET_SKILL_ATTR turns the returned PublishAttrDto into the JSON the skill
 * callback reads, and UPLOADING_MP3 hands the uploaded URL to the waiting upload callback once.
 * submitSkill sends the answers with the category id, saving either an edit or a new skill
 * depending on the mode, under the title set before.
 */
package cn.norrador.app.publish.skill.presenter;

import cn.norrador.app.dto.PublishAttrDto;
import cn.norrador.app.publish.require.presenter.FormPresenter;
import cn.norrador.app.publish.skill.SkillInfoActivity;
import cn.norrador.app.usercenter.model.UserCenterPresenter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older skill form: loads the skill fields and the user's saved skill
 * (PublishModel.loadSkillAttrs), uploads a recorded voice (PublishModel.uploadMp3) and saves the
 * skill (PublishModel.saveSkill).
 */
public class SkillPresenter extends FormPresenter {

    public interface SkillCallback extends UserCenterPresenter.LoadView {
        /**
         * skillJson: title, skillattr (the fields) and, for a skill saved before, skilldata.
         */
        void onSkillLoaded(JSONObject skillJson) throws JSONException;
    }

    public interface UploadCallback {
        void onUploaded(String url) throws JSONException;
    }

    private SkillCallback callback;
    private UploadCallback uploadCallback;
    /**
     * Starts as "", so isModification is false and a new skill is saved until
     * setMode("modification") is called.
     */
    private String mode = "";
    private String skillTitle;

    public SkillPresenter(SkillInfoActivity activity) {
        super(activity);
    }

    public void requestSkillInfo(String categoryId, SkillCallback callback) {
        this.callback = callback;
        // A false return means the request was not started, so the callback gets the error at
        // once.
        if (!getModel().loadSkillAttrs(getActivity(), categoryId)) {
            callback.showError("网络不可用");
        }
    }

    /**
     * "modification" when the form edits a skill saved before.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    public boolean isModification() {
        return "modification".equals(mode);
    }

    public void setSkillTitle(String skillTitle) {
        this.skillTitle = skillTitle;
    }

    public void uploadVoice(File file, UploadCallback uploadCallback) {
        // The callback is kept until the model posts UPLOADING_MP3. A second uploadVoice before
        // then replaces it, and only the latest caller hears the URL.
        this.uploadCallback = uploadCallback;
        getModel().uploadMp3(getActivity(), file.getPath());
    }

    /**
     * values: the form's answers by field name; unanswered (null) ones are left out.
     */
    public void submitSkill(String categoryId, HashMap values) {
        Map<String, String> params = new HashMap<>();
        for (Object entry : values.entrySet()) {
            Map.Entry answer = (Map.Entry) entry;
            // Unanswered fields are dropped. Other values become text through String.valueOf, so
            // an Integer 3 is sent as "3".
            if (answer.getValue() != null) {
                params.put(String.valueOf(answer.getKey()), String.valueOf(answer.getValue()));
            }
        }
        // Put after the loop, so it overrides any answer that is also keyed "categoryid".
        params.put("categoryid", categoryId);
        getModel().saveSkill(getActivity(), params, isModification(), skillTitle);
    }

    @Override
    protected void onModelEvent(String name, Object data) {
        // Without a callback, that is before requestSkillInfo, the event is ignored.
        if (name.equals("GET_SKILL_ATTR") && data instanceof PublishAttrDto && callback != null) {
            PublishAttrDto skill = (PublishAttrDto) data;
            try {
                JSONObject skillJson = new JSONObject();
                skillJson.put("title", skill.getTitle());
                skillJson.put("skillattr", toOlderFields(skill.getSkillattrs()));
                // A category the user has no skill in comes with an empty skilldata.
                if (skill.getSkilldatas() != null && skill.getSkilldatas().length() > 0) {
                    skillJson.put("skilldata", skill.getSkilldatas());
                }
                // Loading is hidden before the hand-over, so if onSkillLoaded throws, the catch
                // below shows the error on a screen that is no longer loading.
                callback.hideLoading();
                callback.onSkillLoaded(skillJson);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.showError(e.getMessage());
            }
        } else if (name.equals("UPLOADING_MP3") && uploadCallback != null) {
            // The field is cleared before the call, so a later UPLOADING_MP3 cannot reach the same
            // callback again, even when this call throws.
            UploadCallback uploaded = uploadCallback;
            uploadCallback = null;
            try {
                uploaded.onUploaded((String) data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
