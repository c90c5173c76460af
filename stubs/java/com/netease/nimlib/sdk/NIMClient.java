/*
 * Stand-in for the NIM SDK's NIMClient (the SDK is not served). Its services run on an in-memory
 * IM server inside the process (ImServer): messages, sessions and notifications really travel
 * between accounts, and observers are called on the main thread.
 *
 * getService(Class) acts as the account signed in with AuthService.login / NimUIKit.login.
 * Stand-in only: getService(Class, account) returns the same services acting as ANOTHER account
 * on the same server, which is how a run or a test plays the other side of a chat, e.g.
 *   NIMClient.getService(MsgService.class, "im1002").sendMessage(
 *       MessageBuilder.createTextMessage("im1001", SessionTypeEnum.P2P, "你好"), false);
 *   NIMClient.getService(MsgServiceObserve.class, "im1002").observeReceiveMessage(observer, true);
 * Services: AuthService, MsgService, MsgServiceObserve, MixPushService, UserService.
 */
package com.netease.nimlib.sdk;

public class NIMClient {

    public static <T> T getService(Class<T> service) {
        return getService(service, null);
    }

    /** Stand-in only: the services acting as account (null = the signed-in account). */
    public static <T> T getService(Class<T> service, String account) {
        Object services = ImServer.get().services(account);
        if (!service.isInstance(services)) {
            throw new IllegalArgumentException("the NIM stand-in has no " + service.getName());
        }
        return service.cast(services);
    }

    /** Turns status-bar notification of new messages on or off (ignored: the stand-in shows none). */
    public static void toggleNotification(boolean on) {
    }

    /** Ignored: the stand-in shows no status-bar notifications. */
    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }
}
