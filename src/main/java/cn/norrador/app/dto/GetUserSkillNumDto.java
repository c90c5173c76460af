/*
 * Holds four order counts as strings: failed orders that were rejected, successful ones that were
 * confirmed, closed ones, and those in progress. Accessors pass the text through unchanged, so any
 * arithmetic, such as summing the four into a total, needs parsing first and must allow for null.
 * toString lists the raw values in field order.
 */
package cn.norrador.app.dto;

public class GetUserSkillNumDto {
    private String failnum;//发起失败订单数（拒绝过的）
    private String successnum;//成功订单数（确认过的）
    private String closenum;//关闭订单数
    private String ingnum;//进行中的订单数

    public String getFailnum() {
        return failnum;
    }

    public void setFailnum(String failnum) {
        this.failnum = failnum;
    }

    public String getSuccessnum() {
        return successnum;
    }

    public void setSuccessnum(String successnum) {
        this.successnum = successnum;
    }

    public String getClosenum() {
        return closenum;
    }

    public void setClosenum(String closenum) {
        this.closenum = closenum;
    }

    public String getIngnum() {
        return ingnum;
    }

    public void setIngnum(String ingnum) {
        this.ingnum = ingnum;
    }

    @Override
    public String toString() {
        return "GetUserSkillNumDto{" +
                "failnum='" + failnum + '\'' +
                ", successnum='" + successnum + '\'' +
                ", closenum='" + closenum + '\'' +
                ", ingnum='" + ingnum + '\'' +
                '}';
    }
}
