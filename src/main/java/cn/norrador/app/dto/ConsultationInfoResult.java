/*
 * Carries a single ConsultationInfoDto as the data of a HandleResult; the getter returns whatever
 * reference was last set.
 */
package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

public class ConsultationInfoResult extends HandleResult {

    private ConsultationInfoDto data;

    public ConsultationInfoDto getData() {
        return data;
    }

    public void setData(ConsultationInfoDto data) {
        this.data = data;
    }

}
