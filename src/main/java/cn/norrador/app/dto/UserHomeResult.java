/*
 * Carries one UserHomeDto payload on top of what HandleResult holds, through a plain getter and
 * setter.
 */
package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

public class UserHomeResult extends HandleResult {

    private UserHomeDto data;

    public UserHomeDto getData() {
        return data;
    }

    public void setData(UserHomeDto data) {
        this.data = data;
    }
}
