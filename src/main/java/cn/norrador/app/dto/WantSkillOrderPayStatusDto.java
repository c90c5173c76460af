/*
 * Carries the pay status of one wanted skill order: the need id, the skill id and the pay type,
 * each stored exactly as set with no parsing. A reader therefore has to compare paytype as text.
 */
package cn.norrador.app.dto;

/**
 * Pay status of a wanted skill order; all values are Strings.
 */
public class WantSkillOrderPayStatusDto {

    private String needid;
    private String skillid;
    private String paytype;

    public String getNeedid() {
        return needid;
    }

    public void setNeedid(String needid) {
        this.needid = needid;
    }

    public String getSkillid() {
        return skillid;
    }

    public void setSkillid(String skillid) {
        this.skillid = skillid;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }
}
