/*
 * Carries an auto-reply card as a chat message attachment: an explanation text plus a list of
 * question entries, each with an id, title, web name and a nested parameter pair. The string
 * constructor parses JSON with Gson into the AutoReply wrapper and copies its two values into the
 * attachment's fields. toJson rebuilds that wrapper from the same fields, so the wire keys are str
 * and titlelist rather than explain and questionList. packData is a separate static helper built
 * on fastjson that shares no state with the instance.
 */
package com.netease.nim.uikit.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.List;

/**
 * 自动回复相关卡片消息
 */
public class AutoReplyAttachment implements MsgAttachment {

    /**
     * Used only by packData; toJson and fromJson write and read the wrapper's field names instead.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    private String explain;
    private List<QuestionList> questionList;


    public AutoReplyAttachment() {

    }

    public AutoReplyAttachment(String json) {
        fromJson(json);
    }

    /**
     * If Gson yields null, as it does for a null input, both fields keep their null defaults and
     * no exception is raised here.
     */
    private void fromJson(String json) {
        Gson gson = new Gson();
        AutoReply autoReply = gson.fromJson(json, AutoReply.class);
        if (autoReply != null) {
            explain = autoReply.getStr();
            questionList = autoReply.getTitlelist();
        }
    }

    /**
     * The boolean argument is ignored; the output has the shape {"str":...,"titlelist":[...]},
     * which is the same shape fromJson reads back.
     */
    @Override
    public String toJson(boolean b) {
        Gson gson = new Gson();
        AutoReply autoReply = new AutoReply(explain, questionList);
        return gson.toJson(autoReply);
    }

    // 打包
    public static String packData(int type, JSONObject data) {
        // Example: packData(2, null) yields {"type":2}; the data key is added only when data is
        // non-null.
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing AutoReplyAttachment
     * instance.
     */
    public class AutoReply {
        private String str;
        private List<QuestionList> titlelist;

        public AutoReply(String str, List<QuestionList> titlelist) {
            this.str = str;
            this.titlelist = titlelist;
        }

        public String getStr() {
            return str;
        }

        public void setStr(String str) {
            this.str = str;
        }

        public List<QuestionList> getTitlelist() {
            return titlelist;
        }

        public void setTitlelist(List<QuestionList> titlelist) {
            this.titlelist = titlelist;
        }
    }

    /**
     * Gson fills these by matching the JSON keys id, title, param and webname to the field names.
     */
    public class QuestionList {
        private String id;
        private String title;
        private Param  param ;

        public Param getParam() {
            return param;
        }

        public void setParam(Param param) {
            this.param = param;
        }

        public String getWebname() {
            return webname;
        }

        public void setWebname(String webname) {
            this.webname = webname;
        }

        private String webname;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
    public class Param {
        private String pid;
        private String tit;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getTit() {
            return tit;
        }

        public void setTit(String tit) {
            this.tit = tit;
        }
    }
}
