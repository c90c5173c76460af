/*
 * Holds the user's nickname, avatar, three counts and a title badge as plain fields for JSON
 * mapping, with no logic beyond getters and setters.
 */
package cn.norrador.app.dto;

/**
 * Base info of the logged-in user; the counts are Strings.
 */
public class BaseUserInfoDto {

    private String nickname;
    private String avatar;
    private String fensinum;
    private String integral;
    private String dianzannum;
    /**
     * Here Map is the nested badge class below, not java.util.Map.
     */
    private Map map;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFensinum() {
        return fensinum;
    }

    public void setFensinum(String fensinum) {
        this.fensinum = fensinum;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getDianzannum() {
        return dianzannum;
    }

    public void setDianzannum(String dianzannum) {
        this.dianzannum = dianzannum;
    }

    /**
     * Null until set or parsed from a reply that contains it, so readers of num and jfurl check it
     * first.
     */
    public Map getMap() {
        return map;
    }

    public void setMap(Map map) {
        this.map = map;
    }

    /**
     * Title badge: num (a numeric String) copies of the jfurl image.
     */
    public static class Map {
        private String num;//头衔图片个数
        private String jfurl;//头衔图片地址

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getJfurl() {
            return jfurl;
        }

        public void setJfurl(String jfurl) {
            this.jfurl = jfurl;
        }
    }
}
