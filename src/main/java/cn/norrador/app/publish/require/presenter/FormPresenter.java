package cn.norrador.app.publish.require.presenter;

import android.app.Activity;

import cn.norrador.app.mvp.presenter.base.ModelPresenter;
import cn.norrador.app.publish.model.PublishModel;

import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the presenters of the older publish forms (need, skill, 约TA, invite). Their calls go to
 * PublishModel, which answers with events addressed to the form's class; this presenter listens
 * from its creation until the form detaches it and hands those events to onModelEvent. It also
 * turns the form fields the server sends (one flat list, V2) into the shape the older forms read.
 */
public abstract class FormPresenter extends ModelPresenter<PublishModel> {

    public FormPresenter(Activity activity) {
        super(activity);
        EventBusUtil.register(this);
    }

    @Override
    public PublishModel createModel() {
        return new PublishModel(getContext());
    }

    public Activity getActivity() {
        return (Activity) getContext();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        if (event != null && event.getTo() == getContext().getClass()) {
            onModelEvent(event.getName(), event.getData());
        }
    }

    /**
     * An event addressed to the form; data is what PublishModel sent (a PublishAttrDto for the
     * form fields, the URL for an upload).
     */
    protected abstract void onModelEvent(String name, Object data);

    @Override
    public void detachView() {
        super.detachView();
        EventBusUtil.unregister(this);
    }

    /**
     * The fields as the older need and 约TA forms read them: a list of groups, here one field a
     * group.
     */
    public static JSONArray toFieldGroups(JSONArray fields) throws JSONException {
        JSONArray groups = new JSONArray();
        JSONArray olderFields = toOlderFields(fields);
        for (int i = 0; i < olderFields.length(); i++) {
            groups.put(new JSONArray().put(olderFields.get(i)));
        }
        return groups;
    }

    /**
     * Copies of the fields with what the older forms read and the V2 list leaves out: their type
     * names (datetimedropdown, swatch, map3file, checkboxtext, and radio for cyj), a size and colour
     * on every text, values with checked, name and inputname, extend tags, and a textarea minlength.
     */
    public static JSONArray toOlderFields(JSONArray fields) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; fields != null && i < fields.length(); i++) {
            JSONObject field = new JSONObject(fields.getJSONObject(i).toString());
            switch (field.optString("type")) {
                case "time":
                    field.put("type", "datetimedropdown");
                    break;
                case "switch":
                    field.put("type", "swatch");
                    break;
                case "voice":
                    field.put("type", "map3file");
                    break;
                case "cyj":
                    field.put("type", "radio");
                    break;
                case "fwfs":
                    field.put("type", "checkboxtext");
                    break;
                case "textarea":
                    if (!field.has("minlength")) field.put("minlength", 0);
                    break;
            }
            styleText(field.optJSONObject("title"));
            styleText(field.optJSONObject("tag"));
            if (!field.has("values")) field.put("values", new JSONArray());
            JSONArray values = field.getJSONArray("values");
            for (int j = 0; j < values.length(); j++) {
                JSONObject value = values.getJSONObject(j);
                styleText(value.optJSONObject("title"));
                styleText(value.optJSONObject("tag"));
                if (!value.has("checked")) value.put("checked", false);
                if (!value.has("name")) value.put("name", value.optString("value"));
                if (!value.has("inputname")) value.put("inputname", "");
                JSONObject extend = value.optJSONObject("extend");
                if (extend != null && !extend.has("tag1")) extend.put("tag1", "");
                if (extend != null && !extend.has("tag2")) extend.put("tag2", "");
            }
            JSONArray inputs = field.optJSONArray("inputs");
            for (int j = 0; inputs != null && j < inputs.length(); j++) {
                styleText(inputs.getJSONObject(j).optJSONObject("title"));
                JSONArray tags = inputs.getJSONObject(j).optJSONArray("tag");
                for (int k = 0; tags != null && k < tags.length(); k++) {
                    styleText(tags.optJSONObject(k));
                }
            }
            out.put(field);
        }
        return out;
    }

    private static void styleText(JSONObject text) throws JSONException {
        if (text == null) return;
        if (!text.has("size")) text.put("size", "14");
        if (!text.has("colour")) text.put("colour", "#666666");
    }
}
