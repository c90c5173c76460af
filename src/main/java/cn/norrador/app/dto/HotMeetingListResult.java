/*
 * Wraps a list of HotMeetingDto entries as the data of a HandleResult; getData returns the stored
 * list, null until set.
 */
package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

import java.util.List;

public class HotMeetingListResult extends HandleResult {

    private List<HotMeetingDto> data;

    public List<HotMeetingDto> getData() {
        return data;
    }

    public void setData(List<HotMeetingDto> data) {
        this.data = data;
    }

}
