/*
 * Carries a single PublishAttrDto as the data of a HandleResult; data stays null until setData
 * runs.
 */
package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

public class PublishAttrResult extends HandleResult {

    private PublishAttrDto data;

    public PublishAttrDto getData() {
        return data;
    }

    public void setData(PublishAttrDto data) {
        this.data = data;
    }

}
