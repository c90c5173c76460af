/*
 * A flat category entry with id, title and picture, all text, mapped from the reply by field name.
 */
package cn.norrador.app.dto;

/**
 * Hot need category.
 */
public class GetZRFWCategoryHotListDto {

    /**
     * id is text, so compare it with equals, not numerically.
     */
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
