/*
 * Carries one GetBuyWeiXinDto payload on top of what HandleResult holds, through a plain getter
 * and setter.
 */
package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

public class GetBuyWeiXinResult extends HandleResult {

    private GetBuyWeiXinDto data;

    public GetBuyWeiXinDto getData() {
        return data;
    }

    public void setData(GetBuyWeiXinDto data) {
        this.data = data;
    }
}
