package cn.norrador.app.publish.skill.presenter;

import android.app.Activity;
import android.content.Context;

import cn.norrador.app.dto.GetErUserEditSkillDto;
import cn.norrador.app.dto.PublishAttrDto;
import cn.norrador.app.publish.require.presenter.FormPresenter;

import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import org.json.JSONException;

import java.util.Collections;

/**
 * Loads the skill form of a category with its price list (PublishModel.loadSkillAttrs, form
 * "price") and hands it to the screen as GET_SKILL_ATTR with a GetErUserEditSkillDto.
 */
public class NewSkillInfoPresenter extends FormPresenter {

    public NewSkillInfoPresenter(Context context) {
        super((Activity) context);
    }

    public void loadSkillAttrs(Context context, String categoryId) {
        getModel().loadSkillAttrs(getActivity(), categoryId, Collections.singletonMap("form", "price"));
    }

    @Override
    protected void onModelEvent(String name, Object data) {
        // The GetErUserEditSkillDto this presenter sends is a PublishAttrDto too and comes back
        // here: skip it.
        if (!name.equals("GET_SKILL_ATTR") || !(data instanceof PublishAttrDto) || data instanceof GetErUserEditSkillDto) {
            return;
        }
        try {
            GetErUserEditSkillDto skill = new GetErUserEditSkillDto();
            skill.setTitle(((PublishAttrDto) data).getTitle());
            skill.setSkillattrs(toOlderFields(((PublishAttrDto) data).getSkillattrs()));
            skill.setSkilldatas(((PublishAttrDto) data).getSkilldatas());
            EventBusUtil.sendEvent(new Event<>("GET_SKILL_ATTR", getContext().getClass(), skill));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
