/*
 * Wraps a list of FirstScreenADListDto entries as the data of a HandleResult; the same list
 * reference is stored and returned.
 */
package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

import java.util.List;

public class FirstScreenADListResult extends HandleResult {

    private List<FirstScreenADListDto> data;

    public List<FirstScreenADListDto> getData() {
        return data;
    }

    public void setData(List<FirstScreenADListDto> data) {
        this.data = data;
    }

}
