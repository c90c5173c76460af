/*
 * Read-only record of two picture strings, an invite count and an integer value, all fixed at
 * construction.
 */
package cn.norrador.app.publish.model.bean;

public class GiftPickBean {
    private String pictureno;
    private int value;
    private String pictureyes;
    private int inviteNum;

    /**
     * Argument order differs from field order: inviteNum comes before value, so the two ints must
     * be passed in that order.
     */
    public GiftPickBean(String pictureno, String pictureyes, int inviteNum, int value) {
        this.pictureno = pictureno;
        this.pictureyes = pictureyes;
        this.inviteNum = inviteNum;
        this.value = value;
    }

    public String getPictureno() {
        return pictureno;
    }

    public String getPictureyes() {
        return pictureyes;
    }

    public int getInviteNum() {
        return inviteNum;
    }

    public int getValue() {
        return value;
    }
}
