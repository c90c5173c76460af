/*
 * Plain holder whose six values, a text, an integer value, a progress number and three picture or
 * icon strings, are fixed by the constructor; there are no setters, so each getter always returns
 * the value passed in.
 */
package cn.norrador.app.publish.model.bean;

public class CYJBean {
    private String text;
    private int value;
    private int progress;
    private String progresspicture;
    private String icon;
    private String iconOn;

    /**
     * Arguments are stored exactly as given, with no null checks and no range check on value or
     * progress.
     */
    public  CYJBean(String text,int value,int progress,String progresspicture,String icon,String iconOn){
        super();
        this.text=text;
        this.value=value;
        this.progress=progress;
        this.progresspicture=progresspicture;
        this.icon=icon;
        this.iconOn=iconOn;
    }

    public String getText() {
        return text;
    }

    public int getValue() {
        return value;
    }

    public int getProgress() {
        return progress;
    }

    public String getProgresspicture() {
        return progresspicture;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconOn() {
        return iconOn;
    }
}
