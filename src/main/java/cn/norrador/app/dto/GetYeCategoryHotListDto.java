package cn.norrador.app.dto;

/**
 * Only the nested Node (a category title) is used by the code.
 */
public class GetYeCategoryHotListDto {

    public static class Node {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
