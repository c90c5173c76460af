/*
 * Carries a single SaveOrderInfoDto as the data of a HandleResult; the getter returns whatever
 * reference was last set.
 */
package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

public class SavaOrderInfoResult extends HandleResult {

    private SaveOrderInfoDto data;

    public SaveOrderInfoDto getData() {
        return data;
    }

    public void setData(SaveOrderInfoDto data) {
        this.data = data;
    }

}
