package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

/**
 * Result wrapper holding one SystemNoticeMessageListDto; data stays null until set.
 */
public class SystemNoticeMessageListResult extends HandleResult {

    private SystemNoticeMessageListDto data;

    public SystemNoticeMessageListDto getData() {
        return data;
    }

    public void setData(SystemNoticeMessageListDto data) {
        this.data = data;
    }
}
