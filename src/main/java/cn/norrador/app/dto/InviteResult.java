/*
 * Carries one InviteDto payload on top of what HandleResult holds, through a plain getter and
 * setter.
 */
package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

public class InviteResult extends HandleResult {

    private InviteDto data;

    public InviteDto getData() {
        return data;
    }

    public void setData(InviteDto data) {
        this.data = data;
    }
}
