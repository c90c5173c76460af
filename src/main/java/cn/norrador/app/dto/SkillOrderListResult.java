package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

/**
 * Result wrapper holding one SkillOrderListDto; data stays null until set.
 */
public class SkillOrderListResult extends HandleResult {

    private SkillOrderListDto data;

    public SkillOrderListDto getData() {
        return data;
    }

    public void setData(SkillOrderListDto data) {
        this.data = data;
    }
}
