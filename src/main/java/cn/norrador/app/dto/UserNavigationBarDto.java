/*
 * Describes one group of entries in the user page's function list as received. data holds the
 * group's FunctionList entries. Each entry carries an event, a title, an image, an explain value
 * whose type varies, a page name and an optional Info with tit and pid. Nothing is converted or
 * checked here.
 */
package cn.norrador.app.dto;

import java.util.List;

/**
 * One group of the user page's function list.
 */
public class UserNavigationBarDto {

    private List<FunctionList> data;

    public List<FunctionList> getData() {
        return data;
    }

    public void setData(List<FunctionList> data) {
        this.data = data;
    }

    /**
     * explain is an Object because the server sends a list of image URLs for the
     * authentication entry and a String for every other entry.
     */
    public static class FunctionList {
        private String event;
        private String title;
        private String image;
        /**
         * Because the declared type is Object, a reader must check its runtime type with
         * instanceof List or instanceof String before casting. A cast to the wrong type throws
         * ClassCastException.
         */
        private Object explain;//event 为 authentication 时是图片地址列表，否则是文字
        private String name;//页面名 wname
        /**
         * Null when unset, so read its tit and pid only after a null check.
         */
        private Info info;

        public String getEvent() {
            return event;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public Object getExplain() {
            return explain;
        }

        public void setExplain(Object explain) {
            this.explain = explain;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Info getInfo() {
            return info;
        }

        public void setInfo(Info info) {
            this.info = info;
        }
    }

    public static class Info {
        private String tit;
        private String pid;

        public String getTit() {
            return tit;
        }

        public void setTit(String tit) {
            this.tit = tit;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }
    }
}
