/*
 * Holds three account amounts as strings: total recharge, current balance and the part of the
 * balance that can be withdrawn. The accessors neither parse nor default the values, so callers
 * convert them to numbers themselves and must allow for null. toString prints the raw values,
 * showing null for any unset field.
 */
package cn.norrador.app.dto;

public class GetUserBalanceDto {
    private String totalrecharge;//总充值
    private String balance;//余额
    private String cashbalance;//可提现余额

    public String getTotalrecharge() {
        return totalrecharge;
    }

    public void setTotalrecharge(String totalrecharge) {
        this.totalrecharge = totalrecharge;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCashbalance() {
        return cashbalance;
    }

    public void setCashbalance(String cashbalance) {
        this.cashbalance = cashbalance;
    }

    @Override
    public String toString() {
        return "GetUserBalanceDto{" +
                "totalrecharge='" + totalrecharge + '\'' +
                ", balance='" + balance + '\'' +
                ", cashbalance='" + cashbalance + '\'' +
                '}';
    }
}
