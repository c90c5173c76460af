/*
 * A titled group holding a list of sub categories, each with id, title and picture;
 * GetYeCategoryHotListDto adds the group id on top of this.
 */
package cn.norrador.app.dto;

import java.util.List;

/**
 * Skill category group with its sub categories.
 */
public class GetAllCategoryListDto {

    private String title;
    /**
     * ClassificationPresenter hands this list to the category strip for the matched group; it can
     * be null when the reply omits it.
     */
    private List<Node> node;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Node> getNode() {
        return node;
    }

    public void setNode(List<Node> node) {
        this.node = node;
    }

    public static class Node {
        private String id;
        private String title;
        private String picture;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }
    }
}
