/*
 * Carries a single GetShowDistributeUserDto as the data of a HandleResult; data stays null until
 * setData runs.
 */
package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

public class GetShowDistributeUserResult extends HandleResult {

    private GetShowDistributeUserDto data;

    public GetShowDistributeUserDto getData() {
        return data;
    }

    public void setData(GetShowDistributeUserDto data) {
        this.data = data;
    }

}
