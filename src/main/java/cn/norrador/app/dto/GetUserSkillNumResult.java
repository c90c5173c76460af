/*
 * Holds one GetUserSkillNumDto as data; without HandleResult as a base it carries nothing else.
 */
package cn.norrador.app.dto;

public class GetUserSkillNumResult {
    private GetUserSkillNumDto data;

    public GetUserSkillNumDto getData() {
        return data;
    }

    public void setData(GetUserSkillNumDto data) {
        this.data = data;
    }
}
