/*
 * Wraps a list of GetZRFWCategoryHotListDto entries as the data of a HandleResult; the same list
 * reference is stored and returned.
 */
package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

import java.util.List;

public class GetZRFWCategoryHotListResult extends HandleResult {

    private List<GetZRFWCategoryHotListDto> data;

    public List<GetZRFWCategoryHotListDto> getData() {
        return data;
    }

    public void setData(List<GetZRFWCategoryHotListDto> data) {
        this.data = data;
    }

}
