package cn.norrador.app.dto;

import java.util.List;

/**
 * A category group with its categories (node), as the category list reply gives them.
 */
public class GetYeCategoryHotListDto {
    private String id;
    private List<Node> node;

    public String getId() {
        return id;
    }

    public List<Node> getNode() {
        return node;
    }

    public static class Node {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
