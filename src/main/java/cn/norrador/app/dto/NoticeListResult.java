/*
 * Wraps a list of NoticeDto entries as the data of a HandleResult; getData returns the stored
 * list, null until set.
 */
package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

import java.util.List;

public class NoticeListResult extends HandleResult {

    private List<NoticeDto> data;

    public List<NoticeDto> getData() {
        return data;
    }

    public void setData(List<NoticeDto> data) {
        this.data = data;
    }

}
