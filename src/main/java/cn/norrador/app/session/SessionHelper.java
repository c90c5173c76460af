package cn.norrador.app.session;

import android.content.Context;

import cn.norrador.app.MainApp;
import cn.norrador.app.chat.MessageActivity;
import cn.norrador.app.dao.ChatParamInfoDao;
import cn.norrador.app.dao.ChatParamInfoService;
import cn.norrador.app.entity.ChatParamInfo;

import com.netease.nim.uikit.session.SessionCustomization;

/**
 * Opens one-to-one chats. Every chat gets the same (default) customization.
 */
public class SessionHelper {

    private static SessionCustomization p2pCustomization;

    /**
     * Opens the chat with accid. paramJson is the order's chat param (stored for this user and
     * contact by MessageActivity.start); nickname is shown once as the title.
     */
    public static void startChat(Context context, String accid, String paramJson, String nickname) {
        MessageActivity.start(context, accid, getP2pCustomization(), null, paramJson, nickname);
    }

    /** Opens the chat with account, with the order param stored for it (if any). */
    public static void startP2PSession(Context context, String account) {
        ChatParamInfo info = ChatParamInfoService.getInstance().findUnique(
                ChatParamInfoDao.Properties.userId.eq(MainApp.getInstance().getUserid()),
                ChatParamInfoDao.Properties.accId.eq(account));
        startChat(context, account, info != null ? info.getParam() : null, null);
    }

    private static SessionCustomization getP2pCustomization() {
        if (p2pCustomization == null) {
            p2pCustomization = new SessionCustomization();
        }
        return p2pCustomization;
    }
}
