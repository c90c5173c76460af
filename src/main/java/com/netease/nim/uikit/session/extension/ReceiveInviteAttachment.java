/*
 * Declares an invite notice attachment whose toJson returns null for either argument and which
 * holds no state. The nested ReceiveInviteBean groups the fields of an invite between a need-side
 * and a skill-side user, plus a title, a category title, a message type code and a list of info
 * strings. It offers plain accessors and a toString that renders every field.
 */
package com.netease.nim.uikit.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.List;

/**
 * 你收到一条邀约消息概述
 *
 */
public class ReceiveInviteAttachment  implements MsgAttachment {
    /**
     * Returns null for both values of the boolean, so any caller that needs a string must handle a
     * null result.
     */
    @Override
    public String toJson(boolean b) {
        return null;
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing ReceiveInviteAttachment
     * instance. Its need-side and skill-side fields match those of the payment card bean, but it
     * has no order, amount or pay fields and adds the info list.
     */
    public class ReceiveInviteBean {

        private String needuseravatar;
        private int needuserid;
        private String skilluseravatar;
        private String skillusernickname;
        private String title;
        private String needusernickname;
        private int skilluserid;
        private int msgtype;
        private String categorytitle;
        /**
         * The only collection field; it may be null, and toString renders it through
         * List.toString, e.g. [a, b].
         */
        private List<String> info;

        @Override
        public String toString() {
            // String concatenation prints null for unset strings and for an unset info list, e.g.
            // info=null, and 0 for unset ints.
            return "ReceiveInviteBean{" +
                    "needuseravatar='" + needuseravatar + '\'' +
                    ", needuserid=" + needuserid +
                    ", skilluseravatar='" + skilluseravatar + '\'' +
                    ", skillusernickname='" + skillusernickname + '\'' +
                    ", title='" + title + '\'' +
                    ", needusernickname='" + needusernickname + '\'' +
                    ", skilluserid=" + skilluserid +
                    ", msgtype=" + msgtype +
                    ", categorytitle='" + categorytitle + '\'' +
                    ", info=" + info +
                    '}';
        }

        public String getNeeduseravatar() {
            return needuseravatar;
        }

        public void setNeeduseravatar(String needuseravatar) {
            this.needuseravatar = needuseravatar;
        }

        public int getNeeduserid() {
            return needuserid;
        }

        public void setNeeduserid(int needuserid) {
            this.needuserid = needuserid;
        }

        public String getSkilluseravatar() {
            return skilluseravatar;
        }

        public void setSkilluseravatar(String skilluseravatar) {
            this.skilluseravatar = skilluseravatar;
        }

        public String getSkillusernickname() {
            return skillusernickname;
        }

        public void setSkillusernickname(String skillusernickname) {
            this.skillusernickname = skillusernickname;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNeedusernickname() {
            return needusernickname;
        }

        public void setNeedusernickname(String needusernickname) {
            this.needusernickname = needusernickname;
        }

        public int getSkilluserid() {
            return skilluserid;
        }

        public void setSkilluserid(int skilluserid) {
            this.skilluserid = skilluserid;
        }

        public int getMsgtype() {
            return msgtype;
        }

        public void setMsgtype(int msgtype) {
            this.msgtype = msgtype;
        }

        public String getCategorytitle() {
            return categorytitle;
        }

        public void setCategorytitle(String categorytitle) {
            this.categorytitle = categorytitle;
        }

        public List<String> getInfo() {
            return info;
        }

        public void setInfo(List<String> info) {
            this.info = info;
        }
    }
}
