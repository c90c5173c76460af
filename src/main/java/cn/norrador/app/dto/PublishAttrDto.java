/*
 * Carries the reply for one form: a title, the user's skills for a picker, the matched users with
 * their name and text pairs, and raw org.json attribute data. Gson fills the plain fields, while
 * the three transient ones stay null after parsing until their setters are called.
 * GetErUserEditSkillDto and InviteDto add no fields and reuse this shape for their own events.
 */
package cn.norrador.app.dto;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Attributes of a need, invite or skill form. needattrs, skillattrs and skilldatas are
 * transient: Gson skips them and PublishModel sets them by hand from the raw reply.
 */
public class PublishAttrDto {

    private String title;
    private List<UserSkillList> userskilllist;
    private List<UserList> userlist;
    /**
     * Because the field is transient, Gson also leaves it out when serializing, so a round trip
     * through JSON loses it.
     */
    private transient JSONArray needattrs;
    private transient JSONArray skillattrs;
    /**
     * skilldatas is an object, unlike the two arrays above, so it is read by key.
     */
    private transient JSONObject skilldatas;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<UserSkillList> getUserskilllist() {
        return userskilllist;
    }

    public void setUserskilllist(List<UserSkillList> userskilllist) {
        this.userskilllist = userskilllist;
    }

    public List<UserList> getUserlist() {
        return userlist;
    }

    public void setUserlist(List<UserList> userlist) {
        this.userlist = userlist;
    }

    public JSONArray getNeedattrs() {
        return needattrs;
    }

    public void setNeedattrs(JSONArray needattrs) {
        this.needattrs = needattrs;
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

    /**
     * Pairs a category id with the title that the picker shows.
     */
    public static class UserSkillList {
        private String categoryid;
        private String title;

        public String getCategoryid() {
            return categoryid;
        }

        public void setCategoryid(String categoryid) {
            this.categoryid = categoryid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Shown as the picker text (the picker wheel displays toString()).
         */
        @Override
        public String toString() {
            // A null title shows as an empty entry instead of the text "null".
            return title == null ? "" : title;
        }
    }

    /**
     * userid has no setter, so it is filled only by JSON parsing.
     */
    public static class UserList {
        private String userid;
        private String avatar;
        private String nickname;
        private String gender;
        private String age;
        private String distance;
        /**
         * Each FWFS is a name and text pair; the list can be null when the reply omits it.
         */
        private List<FWFS> fwfs;

        public String getUserid() {
            return userid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public List<FWFS> getFwfs() {
            return fwfs;
        }

        public void setFwfs(List<FWFS> fwfs) {
            this.fwfs = fwfs;
        }
    }

    public static class FWFS {
        private String name;
        private String text;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
