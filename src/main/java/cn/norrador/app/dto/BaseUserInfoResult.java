/*
 * Carries a single BaseUserInfoDto as the data of a HandleResult; data stays null until setData
 * runs.
 */
package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

public class BaseUserInfoResult extends HandleResult {

    private BaseUserInfoDto data;

    public BaseUserInfoDto getData() {
        return data;
    }

    public void setData(BaseUserInfoDto data) {
        this.data = data;
    }

}
