package cn.norrador.app.dto.base;

/**
 * Common part of every server reply: ret is the status code ("000" means success) and msg the
 * text to show on failure. Both stay null when the reply leaves them out.
 */
public class HandleResult {

    private String ret;
    private String msg;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
