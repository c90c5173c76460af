/*
 * Carries one GetErUserEditSkillDto payload on top of what HandleResult holds, through a plain
 * getter and setter.
 */
package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

public class GetErUserEditSkillResult extends HandleResult {

    private GetErUserEditSkillDto data;

    public GetErUserEditSkillDto getData() {
        return data;
    }

    public void setData(GetErUserEditSkillDto data) {
        this.data = data;
    }
}
