/*
 * Selectable option holding a text, value, tag and input name, optionally linked to an
 * FWFSInputBean; the check flag is its only mutable state.
 */
package cn.norrador.app.publish.model.bean;

public class FWFSValueBean {
    private String text;
    private String value;
    private String tag;
    private String inputName;
    private boolean check;
    private FWFSInputBean bean;

    /**
     * check is not a constructor argument, so every new instance starts unchecked (false) until
     * setCheck is called; nothing stops bean from being null.
     */
    public FWFSValueBean(String text, String value, String tag, String inputName, FWFSInputBean bean) {
        this.text = text;
        this.value = value;
        this.tag = tag;
        this.inputName = inputName;
        this.bean = bean;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public String getTag() {
        return tag;
    }

    public String getInputName() {
        return inputName;
    }

    public FWFSInputBean getBean() {
        return bean;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Returns value rather than text, so anything that renders this object through toString shows
     * the value.
     */
    @Override
    public String toString() {
        return value;
    }
}
