/*
 * Read-only description of an input field: a display text, a tag, a field name and a length range,
 * all fixed at construction.
 */
package cn.norrador.app.publish.model.bean;

public class FWFSInputBean {
    private String text;
    private String tag;
    private String name;
    private int minlength;
    private int maxlength;

    /**
     * minlength and maxlength are stored unchecked, so nothing here keeps minlength at or below
     * maxlength or either above zero.
     */
    public FWFSInputBean(String text, String tag, String name, int minlength, int maxlength) {
        this.text = text;
        this.tag = tag;
        this.name = name;
        this.minlength = minlength;
        this.maxlength = maxlength;
    }

    public String getText() {
        return text;
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public int getMinlength() {
        return minlength;
    }

    public int getMaxlength() {
        return maxlength;
    }
}
