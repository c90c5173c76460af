/*
 * Wraps a list of ViewPagerHeader.ACTBean items as the data of a HandleResult; getData returns the
 * stored list reference, null until set.
 */
package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;
import cn.norrador.app.main.model.header.ViewPagerHeader;

import java.util.List;

public class ActResult extends HandleResult {

    private List<ViewPagerHeader.ACTBean> data;

    public List<ViewPagerHeader.ACTBean> getData() {
        return data;
    }

    public void setData(List<ViewPagerHeader.ACTBean> data) {
        this.data = data;
    }

}
