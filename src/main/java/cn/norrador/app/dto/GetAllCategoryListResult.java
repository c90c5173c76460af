/*
 * Wraps a list of GetAllCategoryListDto entries as the data of a HandleResult; the same list
 * reference is stored and returned.
 */
package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

import java.util.List;

public class GetAllCategoryListResult extends HandleResult {

    private List<GetAllCategoryListDto> data;

    public List<GetAllCategoryListDto> getData() {
        return data;
    }

    public void setData(List<GetAllCategoryListDto> data) {
        this.data = data;
    }

}
