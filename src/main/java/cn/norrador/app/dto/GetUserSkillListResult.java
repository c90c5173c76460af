/*
 * Holds a list of GetUserSkillListDto as data; it does not extend HandleResult, so this list is
 * its only state.
 */
package cn.norrador.app.dto;

import java.util.List;

public class GetUserSkillListResult {

    private List<GetUserSkillListDto> data;

    public List<GetUserSkillListDto> getData() {
        return data;
    }

    public void setData(List<GetUserSkillListDto> data) {
        this.data = data;
    }

}
