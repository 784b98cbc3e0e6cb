// Stand-in for the NetEase IM SDK (no servers or SDK here). Plays the IM server.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/** The one entry through which the other side's messages and notifications arrive, as the IM server pushes them. */
public final class ImServer {
    /**
     * A message from the other side, built with MessageBuilder with sessionId = the sender's account. It arrives
     * incoming and successful, lands in history, recent contacts and unread counts, and reaches the observers.
     */
    public static void push(IMMessage message) {
        NIMClient.getService(MsgService.class).receive(message);
    }

    /** A custom notification (content: JSON text) from fromAccount, for observeCustomNotification. */
    public static void pushNotification(String fromAccount, String content) {
        NIMClient.getService(MsgService.class).receive(new CustomNotification(fromAccount, content));
    }

    /** The server ends this client's session: the login is gone and the status goes UNLOGIN. */
    public static void dropConnection() {
        NIMClient.getService(AuthService.class).drop();
    }

    /** Forgets the login, all messages, recent contacts and observers. */
    public static void reset() {
        synchronized (NIMClient.class) {
            NIMClient.services.clear();
        }
    }

    /** The account logged in through AuthService, or null. */
    public static String loggedInAccount() {
        return NIMClient.getService(AuthService.class).account();
    }
}
