package cn.norrador.app.publish.yueta.presenter;

import android.app.Activity;
import android.content.Context;

import cn.norrador.app.dto.InviteDto;
import cn.norrador.app.dto.PublishAttrDto;
import cn.norrador.app.publish.require.presenter.FormPresenter;

import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;

/**
 * 约TA with gifts: loads the invite form with its gifts (PublishModel.loadInviteAttrs, form "gift")
 * and hands it to the screen as GET_INVITE_ATTR with an InviteDto; saves the invitation
 * (PublishModel.saveNeed).
 */
public class InvitePresenter extends FormPresenter {

    public InvitePresenter(Activity activity) {
        super(activity);
    }

    public void loadInviteAttrs(Context context, String categoryId, String userIds) {
        getModel().loadInviteAttrs(getActivity(), categoryId, userIds, Collections.singletonMap("form", "gift"));
    }

    public void submitInvite(Context context, Map<String, String> params) {
        getModel().saveNeed(getActivity(), params);
    }

    @Override
    protected void onModelEvent(String name, Object data) {
        // The InviteDto this presenter sends is a PublishAttrDto too and comes back here: skip it.
        if (!name.equals("GET_INVITE_ATTR") || !(data instanceof PublishAttrDto) || data instanceof InviteDto) {
            return;
        }
        try {
            // needattrs become groups of fields.
            InviteDto invite = new InviteDto();
            invite.setTitle(((PublishAttrDto) data).getTitle());
            invite.setUserskilllist(((PublishAttrDto) data).getUserskilllist());
            invite.setUserlist(((PublishAttrDto) data).getUserlist());
            invite.setNeedattrs(toFieldGroups(((PublishAttrDto) data).getNeedattrs()));
            EventBusUtil.sendEvent(new Event<>("GET_INVITE_ATTR", getContext().getClass(), invite));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
