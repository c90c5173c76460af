/*
 * Defines a payment card attachment whose JSON form is a Gson serialization of the nested
 * PaymentCardBean. toJson builds a new bean on each call and serializes it, ignoring its boolean
 * argument; the attachment keeps no fields of its own. PaymentCardBean extends MessageTypeBean, so
 * Gson writes the inherited messageType key along with the card's own keys, each named exactly
 * after its field.
 */
package com.netease.nim.uikit.session.extension;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 付款相关卡片消息
 */
public class PaymentAttachment implements MsgAttachment {


    /**
     * Under Gson's default settings, null String fields are left out of the output while primitive
     * fields are always written, as 0 for an untouched int and 0.0 for an untouched double.
     */
    @Override
    public String toJson(boolean b) {
        Gson gson = new Gson();
        PaymentCardBean bean = new PaymentCardBean();
        return gson.toJson(bean);
    }

    /**
     *支付卡片消息
     */
    public class PaymentCardBean extends MessageTypeBean {

        /**
         * Order identifiers kept as strings, so Gson copies them unchanged with no numeric
         * formatting.
         */
        private String wantorderno;
        private String tno;
        /**
         * Held as a double, so Gson writes it with a fractional part, e.g. 12.5, or 0.0 when
         * unset.
         */
        private double amount;
        /**
         * Fields prefixed need and skill form parallel sets (user id, nickname, avatar, title and
         * pay tag), one set for the need side and one for the skill side.
         */
        private int needid;
        private int wantordertype;
        private int needuserid;
        private String title;
        private String needusernickname;
        private String categorytitle;
        private int skillid;
        private String needuseravatar;
        private String skilluseravatar;
        private String skillusernickname;
        /**
         * paytag sits beside the side-specific skillpaytag and needpaytag; the three are
         * independent strings and nothing here keeps them consistent.
         */
        private String paytag;
        private int skilluserid;
        /**
         * msgtype is an int key distinct from the inherited String messageType; both appear in the
         * JSON under their own names.
         */
        private int msgtype;
        private String skilltitle;
        private String needtitle;
        private String skillpaytag;
        private String needpaytag;
        private int paystatus;

        public String getWantorderno() {
            return wantorderno;
        }

        public void setWantorderno(String wantorderno) {
            this.wantorderno = wantorderno;
        }

        public String getTno() {
            return tno;
        }

        public void setTno(String tno) {
            this.tno = tno;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public int getNeedid() {
            return needid;
        }

        public void setNeedid(int needid) {
            this.needid = needid;
        }

        public int getWantordertype() {
            return wantordertype;
        }

        public void setWantordertype(int wantordertype) {
            this.wantordertype = wantordertype;
        }

        public int getNeeduserid() {
            return needuserid;
        }

        public void setNeeduserid(int needuserid) {
            this.needuserid = needuserid;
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

        public String getCategorytitle() {
            return categorytitle;
        }

        public void setCategorytitle(String categorytitle) {
            this.categorytitle = categorytitle;
        }

        public int getSkillid() {
            return skillid;
        }

        public void setSkillid(int skillid) {
            this.skillid = skillid;
        }

        public String getNeeduseravatar() {
            return needuseravatar;
        }

        public void setNeeduseravatar(String needuseravatar) {
            this.needuseravatar = needuseravatar;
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

        public String getPaytag() {
            return paytag;
        }

        public void setPaytag(String paytag) {
            this.paytag = paytag;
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

        public String getSkilltitle() {
            return skilltitle;
        }

        public void setSkilltitle(String skilltitle) {
            this.skilltitle = skilltitle;
        }

        public String getNeedtitle() {
            return needtitle;
        }

        public void setNeedtitle(String needtitle) {
            this.needtitle = needtitle;
        }

        public String getSkillpaytag() {
            return skillpaytag;
        }

        public void setSkillpaytag(String skillpaytag) {
            this.skillpaytag = skillpaytag;
        }

        public String getNeedpaytag() {
            return needpaytag;
        }

        public void setNeedpaytag(String needpaytag) {
            this.needpaytag = needpaytag;
        }

        public int getPaystatus() {
            return paystatus;
        }

        public void setPaystatus(int paystatus) {
            this.paystatus = paystatus;
        }

        /**
         * Prints every field declared in this class but not the inherited messageType, so two
         * beans that differ only in messageType print the same.
         */
        @Override
        public String toString() {
            return "PaymentCardBean{" +
                    "wantorderno='" + wantorderno + '\'' +
                    ", tno='" + tno + '\'' +
                    ", amount=" + amount +
                    ", needid=" + needid +
                    ", wantordertype=" + wantordertype +
                    ", needuserid=" + needuserid +
                    ", title='" + title + '\'' +
                    ", needusernickname='" + needusernickname + '\'' +
                    ", categorytitle='" + categorytitle + '\'' +
                    ", skillid=" + skillid +
                    ", needuseravatar='" + needuseravatar + '\'' +
                    ", skilluseravatar='" + skilluseravatar + '\'' +
                    ", skillusernickname='" + skillusernickname + '\'' +
                    ", paytag='" + paytag + '\'' +
                    ", skilluserid=" + skilluserid +
                    ", msgtype=" + msgtype +
                    ", skilltitle='" + skilltitle + '\'' +
                    ", needtitle='" + needtitle + '\'' +
                    ", skillpaytag='" + skillpaytag + '\'' +
                    ", needpaytag='" + needpaytag + '\'' +
                    ", paystatus=" + paystatus +
                    '}';
        }
    }

    /**
     * Base type that adds the messageType key; as a non-static inner class, creating one with new
     * needs an enclosing PaymentAttachment instance.
     */
    public class MessageTypeBean {
        private String messageType;

        public String getMessageType() {
            return messageType;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }
    }

}
