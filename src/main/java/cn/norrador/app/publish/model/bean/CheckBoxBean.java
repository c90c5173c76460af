package cn.norrador.app.publish.model.bean;

/**
 * One option of a single- or multi-select field: its shown text, the value sent to the server,
 * and whether it is checked (false until setCheck).
 */
public class CheckBoxBean {
    private String text;
    private String value;
    private boolean check;

    public CheckBoxBean(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
