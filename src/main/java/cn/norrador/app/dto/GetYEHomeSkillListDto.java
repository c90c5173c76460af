/*
 * Describes one home category block: its title and id, a nested category node, and the skill
 * records listed under it, which reuse ServiceListDto.Record so these rows carry the same fields
 * as on the other lists.
 */
package cn.norrador.app.dto;

import java.util.List;

/**
 * Home entry of one category with its hot skills; skillList holds ServiceListDto records.
 */
public class GetYEHomeSkillListDto {

    private String title;
    private String categoryid;
    /**
     * The category title sits two levels down here, categorynode then category, apart from the
     * block's own title.
     */
    private Categorynode categorynode;
    private List<ServiceListDto.Record> skillList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public Categorynode getCategorynode() {
        return categorynode;
    }

    public void setCategorynode(Categorynode categorynode) {
        this.categorynode = categorynode;
    }

    public List<ServiceListDto.Record> getSkillList() {
        return skillList;
    }

    public void setSkillList(List<ServiceListDto.Record> skillList) {
        this.skillList = skillList;
    }

    /**
     * Wrapper only; it holds the category and nothing else, so each level can be null on its own.
     */
    public static class Categorynode {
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
