/*
 * One page of the user's album: a total kept as text and the records, each with a picture value
 * whose format depends on its type.
 */
package cn.norrador.app.dto;

import java.util.List;

/**
 * The user's album page. recordCount is shown as text.
 */
public class FUserIDAlbumListPageDto {

    private String recordCount;
    private List<RecordList> recordList;

    public String getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(String recordCount) {
        this.recordCount = recordCount;
    }

    public List<RecordList> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<RecordList> recordList) {
        this.recordList = recordList;
    }

    public static class RecordList {
        private String type;//0 逗号分隔的图片地址，1 JSON {picture}
        /**
         * Raw text whose layout depends on type; neither form is parsed in this class.
         */
        private String picture;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }
    }
}
