/*
 * Holds one page of skill orders as plain data: a page count, the current page number and the
 * page's orders, each order a RecordList that points to a Category for its title. Every value is
 * stored exactly as set, with no parsing, checks or defaults, so each field is null until its
 * setter runs. Any conversion to numbers happens in the code that reads it.
 */
package cn.norrador.app.dto;

import java.util.List;

/**
 * One page of skill orders. pageCount and currentPage are numeric Strings; amounts are Strings too.
 */
public class SkillOrderListDto {

    /**
     * Kept as a String like currentPage, so parse both before comparing them: as text "10" sorts
     * before "9", but as numbers it is larger.
     */
    private String pageCount;
    private String currentPage;
    /**
     * The setter stores the given list by reference and the getter returns that same list, so
     * changes made through either are seen by every holder of this object.
     */
    private List<RecordList> recordList;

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

    public List<RecordList> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<RecordList> recordList) {
        this.recordList = recordList;
    }

    /**
     * One order on the page. Seventeen of its eighteen fields are Strings, including the ids, age,
     * distance and the three amounts; only category is an object. Nothing is validated or
     * defaulted.
     */
    public static class RecordList {
        /**
         * Both ids are plain Strings; nothing here checks that they are present or numeric.
         */
        private String needid;
        private String skillid;
        private String avatar;
        private String vip;
        private String nickname;
        private String gender;
        private String age;
        private String createtime;
        private String distance;
        private String addr;
        private String daysBetweentag;
        /**
         * Null when unset, so reading getCategory().getTitle() needs a null check first.
         */
        private Category category;
        private String cyj;//诚意金
        private String yysj;//预约时间
        /**
         * Compared as text, so a reader should test it in the form "1".equals(status); a null
         * status matches none of the listed values.
         */
        private String status;//1 未邀请，2 已邀请，3 已成交
        /**
         * The three amounts are Strings with no relation kept between them; any sum or difference
         * must be computed after parsing.
         */
        private String depositamount;
        private String endamount;
        private String fullamount;

        public String getNeedid() {
            return needid;
        }

        public void setNeedid(String needid) {
            this.needid = needid;
        }

        public String getSkillid() {
            return skillid;
        }

        public void setSkillid(String skillid) {
            this.skillid = skillid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getVip() {
            return vip;
        }

        public void setVip(String vip) {
            this.vip = vip;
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

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getDaysBetweentag() {
            return daysBetweentag;
        }

        public void setDaysBetweentag(String daysBetweentag) {
            this.daysBetweentag = daysBetweentag;
        }

        public Category getCategory() {
            return category;
        }

        public void setCategory(Category category) {
            this.category = category;
        }

        public String getCyj() {
            return cyj;
        }

        public void setCyj(String cyj) {
            this.cyj = cyj;
        }

        public String getYysj() {
            return yysj;
        }

        public void setYysj(String yysj) {
            this.yysj = yysj;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDepositamount() {
            return depositamount;
        }

        public void setDepositamount(String depositamount) {
            this.depositamount = depositamount;
        }

        public String getEndamount() {
            return endamount;
        }

        public void setEndamount(String endamount) {
            this.endamount = endamount;
        }

        public String getFullamount() {
            return fullamount;
        }

        public void setFullamount(String fullamount) {
            this.fullamount = fullamount;
        }
    }

    /**
     * Only the category's title is carried for an order.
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
