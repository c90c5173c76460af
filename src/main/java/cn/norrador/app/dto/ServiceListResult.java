package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

/**
 * Result wrapper holding one ServiceListDto; data stays null until set.
 */
public class ServiceListResult extends HandleResult {

    private ServiceListDto data;

    public ServiceListDto getData() {
        return data;
    }

    public void setData(ServiceListDto data) {
        this.data = data;
    }
}
