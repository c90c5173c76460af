/*
 * Holds one card's display data. All seven values are set by the constructor and only read
 * afterwards, and all of them are kept as text.
 */
package cn.norrador.app.together.model.bean;

/**
 * One card of the together screen: a service provider from the skill search.
 */
public class SwipeCardBean {
    private String imageUrl;
    private String nickname;
    /**
     * "1" is female.
     */
    private String gender;
    private String age;
    private String distance;
    private String categoryTitle;
    private String userId;

    /**
     * Every argument is a String, so swapping two of them, such as age and distance, still
     * compiles. The order has to match the parameter list.
     */
    public SwipeCardBean(String imageUrl, String nickname, String gender, String age, String distance,
                         String categoryTitle, String userId) {
        this.imageUrl = imageUrl;
        this.nickname = nickname;
        this.gender = gender;
        this.age = age;
        this.distance = distance;
        this.categoryTitle = categoryTitle;
        this.userId = userId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getDistance() {
        return distance;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public String getUserId() {
        return userId;
    }
}
