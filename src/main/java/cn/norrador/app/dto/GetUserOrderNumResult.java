/*
 * Carries a single GetUserOrderNumDto as the data of a HandleResult; data stays null until setData
 * runs.
 */
package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

public class GetUserOrderNumResult extends HandleResult {
    private GetUserOrderNumDto data;

    public GetUserOrderNumDto getData() {
        return data;
    }

    public void setData(GetUserOrderNumDto data) {
        this.data = data;
    }
}
