/*
 * Holds display data for one action entry. A drawable resource id and a title are fixed at
 * construction, while a description, a new-message flag and a creation time can change later; the
 * class has no behavior beyond its accessors.
 */
package cn.norrador.app.main.model.bean;

public class TopActionBean {

    private int resId;
    private String title;
    private String description;
    private boolean hasNewMessage;
    private String createTime;

    /**
     * Sets every field; resId and title have no setters after this.
     */
    public TopActionBean(int resId, String title, String description, boolean hasNewMessage, String createTime) {
        this.resId = resId;
        this.title = title;
        this.description = description;
        this.hasNewMessage = hasNewMessage;
        this.createTime = createTime;
    }

    public int getResId() {
        return resId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isHasNewMessage() {
        return hasNewMessage;
    }

    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
