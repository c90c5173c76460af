/*
 * Carries the provider's profile, the service category title, the per-minute price and the user's
 * two balances for one consultation, as plain fields with getters and setters.
 */
package cn.norrador.app.dto;

/**
 * Provider and price info for a voice or video consultation. The amounts are Strings that
 * callers parse with Double.valueOf.
 */
public class ConsultationInfoDto {

    private String avatar;
    private String nickname;
    private String gender;
    private String age;
    /**
     * Only the category title is kept, since Category has no other field.
     */
    private Category category;
    /**
     * With default Gson field naming, this underscore name must stay equal to the JSON key, or the
     * price is silently left null.
     */
    private String fwfs_amountminute;//每分钟价格
    private String balance;//余额
    private String cashbalance;//可提现余额

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public String getFwfs_amountminute() {
        return fwfs_amountminute;
    }

    public void setFwfs_amountminute(String fwfs_amountminute) {
        this.fwfs_amountminute = fwfs_amountminute;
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

    /**
     * Nested so that the reply's category object maps onto its title alone.
     */
    public static class Category {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
