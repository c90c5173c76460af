/*
 * Describes one page of user records together with its paging counters. Each record bundles
 * profile fields, distance, counts and state flags with either a skill or a post: type selects
 * which, skills holds a skill's category, texts and media, and objdata holds a post's text and
 * media. Video is used on both paths, read from skills or built from objdata.
 */
package cn.norrador.app.dto;

import java.util.List;

/**
 * One page of skill or dynamic records (search, home, nearby and follow lists). pageCount and
 * currentPage are numeric Strings that callers parse with Integer.valueOf.
 */
public class ServiceListDto {

    /**
     * Both counters arrive as text; a null or non-numeric value makes Integer.valueOf throw
     * NumberFormatException, so parsing depends on the reply sending digits.
     */
    private String pageCount;
    private String currentPage;
    /**
     * Null or empty when the page has no records, so code appending pages checks before use.
     */
    private List<Record> recordList;

    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public List<Record> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<Record> recordList) {
        this.recordList = recordList;
    }

    /**
     * One user entry. type and objdata are only sent by the dynamic and follow lists.
     */
    public static class Record {
        /**
         * Profile fields are all text, including age and distance, so any sorting or arithmetic
         * needs parsing first.
         */
        private String avatar;
        private String nickname;
        private String age;
        private String gender;
        /**
         * A list of picture addresses, unlike the single comma-joined string in Objdata.picture.
         */
        private List<String> userauthpic;
        private String distance;
        private String keyword;
        private String dianzannum;
        private String fensinum;
        private String userid;
        private String categoryid;
        /**
         * dzstate and favoritestate are kept as raw strings; this class does not interpret their
         * values.
         */
        private String dzstate;
        private String favoritestate;
        private String vip;
        private String sendtimetag;
        private String type;//1 技能，2 图片动态，其他为视频动态
        private Skills skills;
        private Objdata objdata;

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

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public List<String> getUserauthpic() {
            return userauthpic;
        }

        public void setUserauthpic(List<String> userauthpic) {
            this.userauthpic = userauthpic;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getDianzannum() {
            return dianzannum;
        }

        public void setDianzannum(String dianzannum) {
            this.dianzannum = dianzannum;
        }

        public String getFensinum() {
            return fensinum;
        }

        public void setFensinum(String fensinum) {
            this.fensinum = fensinum;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getCategoryid() {
            return categoryid;
        }

        public void setCategoryid(String categoryid) {
            this.categoryid = categoryid;
        }

        public String getDzstate() {
            return dzstate;
        }

        public void setDzstate(String dzstate) {
            this.dzstate = dzstate;
        }

        public String getFavoritestate() {
            return favoritestate;
        }

        public void setFavoritestate(String favoritestate) {
            this.favoritestate = favoritestate;
        }

        public String getVip() {
            return vip;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }

        public String getSendtimetag() {
            return sendtimetag;
        }

        public void setSendtimetag(String sendtimetag) {
            this.sendtimetag = sendtimetag;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Skills getSkills() {
            return skills;
        }

        public void setSkills(Skills skills) {
            this.skills = skills;
        }

        public Objdata getObjdata() {
            return objdata;
        }

        public void setObjdata(Objdata objdata) {
            this.objdata = objdata;
        }
    }

    /**
     * Everything a skill shows; each field can be null when the reply omits it.
     */
    public static class Skills {
        private Category category;
        private String fwjs;//服务介绍
        private String yyjs;//语音介绍
        /**
         * photos is already a list, unlike the comma-separated picture of a post.
         */
        private List<String> photos;
        private Video video;

        public Category getCategory() {
            return category;
        }

        public void setCategory(Category category) {
            this.category = category;
        }

        public String getFwjs() {
            return fwjs;
        }

        public void setFwjs(String fwjs) {
            this.fwjs = fwjs;
        }

        public String getYyjs() {
            return yyjs;
        }

        public void setYyjs(String yyjs) {
            this.yyjs = yyjs;
        }

        public List<String> getPhotos() {
            return photos;
        }

        public void setPhotos(List<String> photos) {
            this.photos = photos;
        }

        public Video getVideo() {
            return video;
        }

        public void setVideo(Video video) {
            this.video = video;
        }
    }

    public static class Category {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Also built by hand from Objdata for video posts.
     */
    public static class Video {
        /**
         * Video has the same two fields as Objdata's picture and video, so a video post maps onto
         * it field for field.
         */
        private String picture;
        private String video;

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }
    }

    /**
     * Content of a picture or video post.
     */
    public static class Objdata {
        private String description;
        /**
         * For a picture post, split this on commas to get the addresses, so "a.jpg,b.jpg" gives
         * two.
         */
        private String picture;//图片动态为逗号分隔的地址
        private String video;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }
    }
}
