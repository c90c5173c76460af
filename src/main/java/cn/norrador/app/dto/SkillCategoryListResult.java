package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

import java.util.List;

/**
 * Result wrapper holding a SkillCategoryListDto list; data is null until set.
 */
public class SkillCategoryListResult extends HandleResult {

    private List<SkillCategoryListDto> data;

    public List<SkillCategoryListDto> getData() {
        return data;
    }

    public void setData(List<SkillCategoryListDto> data) {
        this.data = data;
    }
}
