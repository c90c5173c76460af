package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

/**
 * Result wrapper holding one WantSkillOrderPayStatusDto; data stays null until set.
 */
public class WantSkillOrderPayStatusResult extends HandleResult {

    private WantSkillOrderPayStatusDto data;

    public WantSkillOrderPayStatusDto getData() {
        return data;
    }

    public void setData(WantSkillOrderPayStatusDto data) {
        this.data = data;
    }
}
