/*
 * Holds one such row in memory: a Long id, which is null until set, and four Strings. The
 * accessors for userId and accId are spelled getUserid/setUserid and getAccid/setAccid, so code
 * that maps properties by accessor name sees userid and accid.
 */
package cn.norrador.app.entity;

/**
 * 聊天参数：每个用户与每个联系人一行，保存订单参数（JSON）和支付状态
 */
public class ChatParamInfo {
    private Long id;
    private String userId;
    private String accId;
    private String param;
    private String payType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserid() {
        return userId;
    }

    public void setUserid(String userId) {
        this.userId = userId;
    }

    public String getAccid() {
        return accId;
    }

    public void setAccid(String accId) {
        this.accId = accId;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
