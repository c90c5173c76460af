/*
 * Only the order number of the saved order is kept, as a String.
 */
package cn.norrador.app.dto;

/**
 * Saved consultation order.
 */
public class SaveOrderInfoDto {

    private String orderno;//订单号

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }
}
