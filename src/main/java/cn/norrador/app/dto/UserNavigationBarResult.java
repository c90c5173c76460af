package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

import java.util.List;

/**
 * Result wrapper holding a UserNavigationBarDto list (one entry per group); data is null until set.
 */
public class UserNavigationBarResult extends HandleResult {

    private List<UserNavigationBarDto> data;

    public List<UserNavigationBarDto> getData() {
        return data;
    }

    public void setData(List<UserNavigationBarDto> data) {
        this.data = data;
    }
}
