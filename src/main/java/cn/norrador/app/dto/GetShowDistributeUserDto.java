/*
 * Pairs the users found for a need with the title of the need's category; each user here carries
 * only an avatar.
 */
package cn.norrador.app.dto;

import java.util.List;

/**
 * Users matched to a published need, with the need's category.
 */
public class GetShowDistributeUserDto {

    /**
     * Both fields stay null when the reply leaves them out, so callers check before use.
     */
    private List<SkillUser> skilluser;
    private Category category;

    public List<SkillUser> getSkilluser() {
        return skilluser;
    }

    public void setSkilluser(List<SkillUser> skilluser) {
        this.skilluser = skilluser;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public static class SkillUser {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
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
