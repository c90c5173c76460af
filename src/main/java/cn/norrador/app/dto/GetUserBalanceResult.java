/*
 * Carries a single GetUserBalanceDto as the data of a HandleResult; the getter returns whatever
 * reference was last set.
 */
package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

public class GetUserBalanceResult extends HandleResult {
    private GetUserBalanceDto data;

    public GetUserBalanceDto getData() {
        return data;
    }

    public void setData(GetUserBalanceDto data) {
        this.data = data;
    }
}
