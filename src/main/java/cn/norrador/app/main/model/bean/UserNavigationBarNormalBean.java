/*
 * Holds one plain entry of the user tab for a multi-type adapter, which picks the row layout from
 * getItemLayoutId. All seven fields are Strings that start null and are filled by setters. name,
 * icon and description fill the row, and the rest are kept as given for whatever reads them.
 */
package cn.norrador.app.main.model.bean;

import cn.norrador.app.xintian.R;

import com.mcxtzhang.commonadapter.viewgroup.adapter.mul.IMulTypeHelper;

/**
 * A plain entry of the user tab's function list: name, icon, description and the page it opens.
 */
public class UserNavigationBarNormalBean implements IMulTypeHelper {

    private String name;
    private String icon;
    private String description;
    private String wname;
    /**
     * tit and pid match the two fields of UserNavigationBarDto.Info, held here as flat fields
     * instead of a nested object.
     */
    private String tit;
    private String pid;
    private String event;

    @Override
    public int getItemLayoutId() {
        return R.layout.item_user_navigation_bar_item_normal_layout;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWname() {
        return wname;
    }

    public void setWname(String wname) {
        this.wname = wname;
    }

    public String getTit() {
        return tit;
    }

    public void setTit(String tit) {
        this.tit = tit;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
