package cn.norrador.app.usercenter.model;

/**
 * A category (id, title, picture): a bookable one of a user's profile (DropSkillDialog), a user
 * skill (YueTaActivity) or a cell of the category grid (skillsList.CategoryActivity).
 */
public class CategoryItem {
    private int id;
    private String title;
    private String picture;

    public CategoryItem() {
    }

    public CategoryItem(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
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
