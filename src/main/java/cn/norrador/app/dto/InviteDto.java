package cn.norrador.app.dto;

import org.json.JSONArray;

import java.util.List;

/**
 * Attributes of the invite form. needattrs (an array of arrays) is transient: Gson skips it and
 * it must be set by hand from the raw reply.
 */
public class InviteDto {

    private String title;
    private List<UserSkillList> userskilllist;
    private List<UserList> userlist;
    private transient JSONArray needattrs;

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
            return title == null ? "" : title;
        }
    }

    public static class UserList {
        private String avatar;
        private String nickname;
        private String gender;
        private String age;
        private String distance;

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
    }
}
