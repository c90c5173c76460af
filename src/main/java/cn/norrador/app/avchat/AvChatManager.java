package cn.norrador.app.avchat;

import android.os.SystemClock;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

/**
 * The app's one audio or video call, from its start until hang-up: the peer's IM account, audio
 * or video, the planned minutes and the order it was booked with. The call's sound and picture are
 * a device and are not carried here.
 */
public class AvChatManager {
    private static AvChatManager instance;

    private boolean inCall;
    private String account;
    private AVChatType chatType;
    private String extra;
    private int minutes;
    private long startTime;

    public static synchronized AvChatManager getInstance() {
        if (instance == null) {
            instance = new AvChatManager();
        }
        return instance;
    }

    /**
     * Starts a call with the account for the planned minutes; extra is the JSON it was booked
     * with. Returns false, changing nothing, while another call is on.
     */
    public synchronized boolean startCall(String account, AVChatType chatType, String extra, int minutes) {
        if (inCall) {
            return false;
        }
        this.account = account;
        this.chatType = chatType;
        this.extra = extra;
        this.minutes = minutes;
        this.startTime = SystemClock.elapsedRealtime();
        inCall = true;
        return true;
    }

    public synchronized void hangUp() {
        inCall = false;
    }

    public synchronized boolean isInCall() {
        return inCall;
    }

    public String getAccount() {
        return account;
    }

    public AVChatType getChatType() {
        return chatType;
    }

    public String getExtra() {
        return extra;
    }

    public int getMinutes() {
        return minutes;
    }

    /** Seconds left of the planned time, 0 once it is used up. */
    public synchronized long getRemainingSeconds() {
        long elapsed = (SystemClock.elapsedRealtime() - startTime) / 1000;
        return Math.max(0, minutes * 60L - elapsed);
    }
}
