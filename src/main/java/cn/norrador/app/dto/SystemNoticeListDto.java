/*
 * Carries the list of system announcements, each a Record with its time, title, icon and id as
 * Strings. The outer class and Record both implement Serializable, and every field is a String or
 * a list of Records. The whole object stays serializable as long as the List implementation set
 * into it is.
 */
package cn.norrador.app.dto;

import java.io.Serializable;
import java.util.List;

/**
 * System announcement list. Serializable because NoticeActivity receives it as an Intent extra.
 */
public class SystemNoticeListDto implements Serializable {

    private List<Record> recordList;

    public List<Record> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<Record> recordList) {
        this.recordList = recordList;
    }

    public static class Record implements Serializable {
        /**
         * Kept as text in the form its comment gives; turning it into a date is left to the
         * reader.
         */
        private String createtime;//yyyy-MM-dd HH:mm:ss
        private String title;
        private String icon;
        private String id;

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
