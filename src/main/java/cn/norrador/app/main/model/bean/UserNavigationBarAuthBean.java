/*
 * Holds the authentication entry of the user tab for a multi-type adapter. getItemLayoutId returns
 * the auth row layout, so the adapter gives this entry a different row from the plain entries.
 * Fields are filled by setters after construction and stay null until then.
 */
package cn.norrador.app.main.model.bean;

import cn.norrador.app.xintian.R;

import com.mcxtzhang.commonadapter.viewgroup.adapter.mul.IMulTypeHelper;

import java.util.List;

/**
 * The user tab's authentication entry: name, icon and the icons of the user's authentications.
 */
public class UserNavigationBarAuthBean implements IMulTypeHelper {

    private String name;
    private String icon;
    /**
     * Icon addresses shown in the row, stored by reference; a null or empty list is left to the
     * binding code to handle.
     */
    private List<String> authList;
    private String wname;
    private String event;

    @Override
    public int getItemLayoutId() {
        return R.layout.item_user_navigation_bar_item_auth_layout;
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

    public List<String> getAuthList() {
        return authList;
    }

    public void setAuthList(List<String> authList) {
        this.authList = authList;
    }

    public String getWname() {
        return wname;
    }

    public void setWname(String wname) {
        this.wname = wname;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
