package cn.norrador.app.event;

import cn.norrador.app.dto.SaveOrderInfoDto;

/**
 * Outcome of saving a consultation order, posted on EventBus to the screen class in {@code to}.
 * {@code ret} is the server's code ("000" saved, "" for a network failure); {@code result} and
 * {@code minute} (the planned minutes) are set only on success.
 */
public class SaveOrderEvent {
    private final Class<?> to;
    private final boolean success;
    private final String ret;
    private final SaveOrderInfoDto result;
    private final int minute;

    public SaveOrderEvent(Class<?> to, boolean success, String ret, SaveOrderInfoDto result, int minute) {
        this.to = to;
        this.success = success;
        this.ret = ret;
        this.result = result;
        this.minute = minute;
    }

    public Class<?> getTo() {
        return to;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getRet() {
        return ret;
    }

    public SaveOrderInfoDto getResult() {
        return result;
    }

    public int getMinute() {
        return minute;
    }
}
