package cn.norrador.app.publish.skill.presenter.bean;

/**
 * One price of the skill form's price picker: the text shown and the value sent.
 */
public class PriceOption {
    private String title;
    private String value;

    public PriceOption(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    /**
     * The picker wheel shows toString().
     */
    @Override
    public String toString() {
        return title;
    }
}
