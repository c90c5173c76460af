/*
 * Carries a list of GetYEHomeSkillListDto entries on top of what HandleResult holds. The list is
 * stored by reference and stays null until it is set.
 */
package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

import java.util.List;

public class GetYEHomeSkillListResult extends HandleResult {

    private List<GetYEHomeSkillListDto> data;

    public List<GetYEHomeSkillListDto> getData() {
        return data;
    }

    public void setData(List<GetYEHomeSkillListDto> data) {
        this.data = data;
    }
}
