/*
 * Stand-in for the NIM SDK's MsgServiceObserve (the SDK is not served): observers of the
 * service's account (see NIMClient); register = true adds, false removes. Called on the main
 * thread.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.List;

public interface MsgServiceObserve {
    /** Messages another account sent to this one, and local ones saved with notify = true. */
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

    /** Read receipts sent by the other side of a P2P session. */
    void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register);

    void observeCustomNotification(Observer<CustomNotification> observer, boolean register);

    /** Messages the other side took back (MsgService.revokeMessage). */
    void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register);

    /** The session-list rows that changed. */
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);
}
