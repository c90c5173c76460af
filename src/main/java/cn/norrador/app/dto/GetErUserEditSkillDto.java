package cn.norrador.app.dto;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Attributes of the skill edit form. skillattrs and skilldatas are transient: Gson skips them
 * and they must be set by hand from the raw reply.
 */
public class GetErUserEditSkillDto {

    private String title;
    private transient JSONArray skillattrs;
    private transient JSONObject skilldatas;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JSONArray getSkillattrs() {
        return skillattrs;
    }

    public void setSkillattrs(JSONArray skillattrs) {
        this.skillattrs = skillattrs;
    }

    public JSONObject getSkilldatas() {
        return skilldatas;
    }

    public void setSkilldatas(JSONObject skilldatas) {
        this.skilldatas = skilldatas;
    }
}
