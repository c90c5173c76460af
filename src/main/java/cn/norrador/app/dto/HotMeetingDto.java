/*
 * One hot meeting user: profile fields, a vip flag and a skill whose category title is reached
 * through skills and then category.
 */
package cn.norrador.app.dto;

/**
 * Hot meeting entry of the home page.
 */
public class HotMeetingDto {

    private String avatar;
    private String nickname;
    private String gender;
    private String age;
    private String userid;
    /**
     * Kept as a string; this class does not interpret its value.
     */
    private String vip;
    /**
     * skills or its category can be null when the reply omits them, so a caller reading the title
     * checks each level.
     */
    private Skills skills;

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

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public Skills getSkills() {
        return skills;
    }

    public void setSkills(Skills skills) {
        this.skills = skills;
    }

    /**
     * Holds only the category, so the title is two steps away from the user.
     */
    public static class Skills {
        private Category category;

        public Category getCategory() {
            return category;
        }

        public void setCategory(Category category) {
            this.category = category;
        }
    }

    public static class Category {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
