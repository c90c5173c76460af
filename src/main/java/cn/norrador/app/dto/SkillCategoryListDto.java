package cn.norrador.app.dto;

/**
 * Skill category; id is a numeric String that callers parse with Integer.valueOf.
 */
public class SkillCategoryListDto {

    private String id;
    private String title;
    private String icon;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
