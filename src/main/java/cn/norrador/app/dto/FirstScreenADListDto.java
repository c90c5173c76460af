/*
 * Holds one ad entry as string fields plus a nested Param with pid and tit. Each String getter
 * passes its field through BeanConvertUtil.nullToEmpty, but getParam hands back the raw Param
 * reference. toString builds JSON-like text by hand from the raw fields rather than the getters,
 * so an unset field shows as the text null there.
 */
package cn.norrador.app.dto;

import cn.norrador.app.util.BeanConvertUtil;

public class FirstScreenADListDto {

    private String id;
    /**
     * Nested Param holding pid and tit; it can be null, and toString guards against that.
     */
    private Param param;
    private String adurl;
    private String adurlfull;
    private String adtime;
    private String adsort;
    private String wname;
    private String status;
    private String createtime;

    public String getId() {
        return BeanConvertUtil.nullToEmpty(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdurl() {
        return BeanConvertUtil.nullToEmpty(adurl);
    }

    public void setAdurl(String adurl) {
        this.adurl = adurl;
    }

    public String getAdurlfull() {
        return BeanConvertUtil.nullToEmpty(adurlfull);
    }

    public void setAdurlfull(String adurlfull) {
        this.adurlfull = adurlfull;
    }

    public String getAdtime() {
        return BeanConvertUtil.nullToEmpty(adtime);
    }

    public void setAdtime(String adtime) {
        this.adtime = adtime;
    }

    public String getAdsort() {
        return BeanConvertUtil.nullToEmpty(adsort);
    }

    public void setAdsort(String adsort) {
        this.adsort = adsort;
    }

    public String getWname() {
        return BeanConvertUtil.nullToEmpty(wname);
    }

    public void setWname(String wname) {
        this.wname = wname;
    }

    /**
     * Unlike the String getters, this returns the Param as stored, so callers get null when it was
     * never set and must check before calling getPid or getTit.
     */
    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    public String getStatus() {
        return BeanConvertUtil.nullToEmpty(status);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatetime() {
        return BeanConvertUtil.nullToEmpty(createtime);
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    @Override
    public String toString() {
        // Fields are appended in a fixed order: adurl, adurlfull, adtime, adsort, wname, pid, tit,
        // status, createtime; for example adurl a.png with no Param gives
        // {"adurl":"a.png",...,"pid":"","tit":"",...}.
        StringBuilder dto = new StringBuilder();
        dto.append("{");
        dto.append("\"adurl\":\"" + adurl + "\"");
        dto.append(",\"adurlfull\":\"" + adurlfull + "\"");
        dto.append(",\"adtime\":\"" + adtime + "\"");
        dto.append(",\"adsort\":\"" + adsort + "\"");
        dto.append(",\"wname\":\"" + wname + "\"");
        // pid and tit are lifted from Param to the top level; a null Param yields an empty string
        // here instead of a NullPointerException.
        dto.append(",\"pid\":\"" + (param == null ? "" : param.getPid()) + "\"");
        dto.append(",\"tit\":\"" + (param == null ? "" : param.getTit()) + "\"");
        dto.append(",\"status\":\"" + status + "\"");
        dto.append(",\"createtime\":\"" + createtime + "\"");
        dto.append("}");
        return dto.toString();
    }

    /**
     * Non-static inner class, so creating a Param from outside needs an enclosing
     * FirstScreenADListDto instance.
     */
    class Param {
        private String pid;
        private String tit;

        public String getPid() {
            return BeanConvertUtil.nullToEmpty(pid);
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getTit() {
            return BeanConvertUtil.nullToEmpty(tit);
        }

        public void setTit(String tit) {
            this.tit = tit;
        }

        @Override
        public String toString() {
            // Debug text built from the raw fields, not the getters, so an unset pid or tit prints
            // as null.
            return "Param{" +
                    "pid='" + pid + '\'' +
                    ", tit='" + tit + '\'' +
                    '}';
        }
    }
}
