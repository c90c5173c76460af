/*
 * Holds one page of notice messages: the page count and current page as text, plus the page's
 * records, each with a time, a tag and an extras string. Values are stored as set with nothing
 * parsed, so the extras JSON has to be decoded by whoever reads it.
 */
package cn.norrador.app.dto;

import java.util.List;

/**
 * One page of user notice messages. pageCount and currentPage are numeric Strings.
 */
public class SystemNoticeMessageListDto {

    private String pageCount;
    private String currentPage;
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

    public static class RecordList {
        private String createtime;
        private String tag;
        /**
         * Stored unparsed, so a reader must handle null or malformed text before pulling out the
         * fields its comment names.
         */
        private String extras;//JSON 字符串 {wname, param}

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getExtras() {
            return extras;
        }

        public void setExtras(String extras) {
            this.extras = extras;
        }
    }
}
