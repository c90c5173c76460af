/*
 * A single skill of the user: its status string and its category's id, icon and title, with
 * getters and setters only.
 */
package cn.norrador.app.dto;

/**
 * One of the user's skills, with its status and category.
 */
public class GetUserSkillListDto {

    /**
     * Kept as the raw string from the reply; this class gives no meaning to its values.
     */
    private String status;
    private Category category;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public static class Category {
        /**
         * The category id is text, like the other category ids in these classes, so compare it
         * with equals.
         */
        private String id;
        private String icon;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
