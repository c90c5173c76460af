/*
 * Read-only pair of icon strings, one per getter, both fixed at construction with no setters.
 */
package cn.norrador.app.publish.model.bean;

public class InviteNumBean {
    private String selectIcon;
    private String notSelectIcon;

    public InviteNumBean(String selectIcon, String notSelectIcon) {
        this.selectIcon = selectIcon;
        this.notSelectIcon = notSelectIcon;
    }

    public String getSelectIcon() {
        return selectIcon;
    }

    public String getNotSelectIcon() {
        return notSelectIcon;
    }
}
