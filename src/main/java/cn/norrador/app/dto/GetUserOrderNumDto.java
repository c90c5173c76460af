/*
 * Holds three order counts as strings: in service awaiting the other side's confirmation, awaiting
 * a comment, and finished. Getters return the raw text, so callers parse the numbers themselves
 * and must expect null for a count that was never set; toString shows such a count as null.
 */
package cn.norrador.app.dto;

public class GetUserOrderNumDto {
    private String ingnum;//服务中（等待对方确认订单）
    private String ingcommentnum;//待评论的订单总数
    private String endnum;//完成订单总数

    public String getIngnum() {
        return ingnum;
    }

    public void setIngnum(String ingnum) {
        this.ingnum = ingnum;
    }

    public String getIngcommentnum() {
        return ingcommentnum;
    }

    public void setIngcommentnum(String ingcommentnum) {
        this.ingcommentnum = ingcommentnum;
    }

    public String getEndnum() {
        return endnum;
    }

    public void setEndnum(String endnum) {
        this.endnum = endnum;
    }

    @Override
    public String toString() {
        return "GetUserOrderNumDto{" +
                "ingnum='" + ingnum + '\'' +
                ", ingcommentnum='" + ingcommentnum + '\'' +
                ", endnum='" + endnum + '\'' +
                '}';
    }
}
