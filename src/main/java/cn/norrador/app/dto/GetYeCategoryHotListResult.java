/*
 * Carries a list of GetYeCategoryHotListDto entries on top of what HandleResult holds. The field
 * comes after its accessors, which only read and assign it.
 */
package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

import java.util.List;

public class GetYeCategoryHotListResult extends HandleResult {

    public List<GetYeCategoryHotListDto> getData() {
        return data;
    }

    public void setData(List<GetYeCategoryHotListDto> data) {
        this.data = data;
    }

    private List<GetYeCategoryHotListDto> data;
}
