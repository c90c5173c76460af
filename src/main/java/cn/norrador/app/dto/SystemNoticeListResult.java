package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

/**
 * Result wrapper holding one SystemNoticeListDto; data stays null until set.
 */
public class SystemNoticeListResult extends HandleResult {

    private SystemNoticeListDto data;

    public SystemNoticeListDto getData() {
        return data;
    }

    public void setData(SystemNoticeListDto data) {
        this.data = data;
    }
}
