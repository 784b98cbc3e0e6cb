// Stand-in for the NetEase IM SDK (no servers or SDK here).
package com.netease.nimlib.sdk.msg;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The local store: each session's history (oldest first) and recent contact. Callbacks run on the main thread. */
public class MsgService {
    public static final String MSG_CHATTING_ACCOUNT_NONE = "";

    /**
     * History and recent contacts are keyed by sessionId alone, and every sessionType argument is
     * ignored in this stub, unlike the real SDK, which keeps peer-to-peer and team sessions apart.
     */
    private final Map<String, List<IMMessage>> history = new HashMap<>();
    private final Map<String, RecentContact> recents = new HashMap<>();
    private String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;

    /** Stores the message as sending; the server's outcome comes later on the main thread. */
    public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        message.setStatus(MsgStatusEnum.sending);
        save(message, false);
        boolean[] ok = new boolean[1];
        post(() -> ok[0] = deliver(message));
        return callback -> post(() -> {
            if (ok[0]) {
                callback.onSuccess(null);
            } else {
                callback.onFailed(408);
            }
        });
    }

    /** Fails while nobody is logged in, or when the file to upload is missing. */
    private synchronized boolean deliver(IMMessage message) {
        // Nothing goes over the network here: delivery succeeds just when someone is logged in and
        // any attached file exists locally, unlike the real SDK, which sends through its servers.
        boolean ok = ImServer.loggedInAccount() != null && transfer(message);
        message.setStatus(ok ? MsgStatusEnum.success : MsgStatusEnum.fail);
        RecentContact contact = save(message, false);
        fire(observe().msgStatus, message);
        fire(observe().recentContact, Collections.singletonList(contact));
        return ok;
    }

    /** ImServer's delivery of a message from the other side. */
    public synchronized void receive(IMMessage message) {
        message.setDirect(MsgDirectionEnum.In);
        message.setStatus(MsgStatusEnum.success);
        transfer(message);
        RecentContact contact = save(message, true);
        fire(observe().receiveMessage, Collections.singletonList(message));
        fire(observe().recentContact, Collections.singletonList(contact));
    }

    /** ImServer's delivery of a custom notification. */
    public void receive(CustomNotification notification) {
        fire(observe().customNotification, notification);
    }

    private static boolean transfer(IMMessage message) {
        if (!(message.getAttachment() instanceof FileAttachment)) {
            return true;
        }
        FileAttachment file = (FileAttachment) message.getAttachment();
        boolean ok = file.getPath() != null && new File(file.getPath()).exists();
        // The attachment's url becomes its local path, where the real SDK would get a server
        // address after uploading.
        file.setUrl(ok ? file.getPath() : null);
        message.setAttachStatus(ok ? AttachStatusEnum.transferred : AttachStatusEnum.fail);
        return ok;
    }

    private RecentContact save(IMMessage message, boolean incoming) {
        String sessionId = message.getSessionId();
        List<IMMessage> messages = history.computeIfAbsent(sessionId, k -> new ArrayList<>());
        messages.removeIf(m -> m.isTheSame(message));
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).getTime() > message.getTime()) {
            i--;
        }
        messages.add(i, message);
        int unread = recents.containsKey(sessionId) ? recents.get(sessionId).getUnreadCount() : 0;
        return putRecent(sessionId, incoming && !sessionId.equals(chattingAccount) ? unread + 1 : unread);
    }

    private RecentContact putRecent(String sessionId, int unread) {
        List<IMMessage> messages = history.get(sessionId);
        RecentContact contact = new RecentContact(messages.get(messages.size() - 1), unread);
        recents.put(sessionId, contact);
        return contact;
    }

    /** Up to limit messages older than anchor; an anchor of time 0 stands for "after the newest". */
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        // The direction argument is ignored: the page is always taken from the messages before the
        // anchor, whereas the real SDK can also page toward newer messages.
        List<IMMessage> messages = history.getOrDefault(anchor.getSessionId(), Collections.emptyList());
        int end = 0;
        while (end < messages.size() && !messages.get(end).isTheSame(anchor)
                && (anchor.getTime() == 0 || messages.get(end).getTime() <= anchor.getTime())) {
            end++;
        }
        List<IMMessage> page = new ArrayList<>(messages.subList(Math.max(0, end - limit), end));
        if (!asc) {
            Collections.reverse(page);
        }
        return done(page);
    }

    public synchronized void updateIMMessage(IMMessage message) {
        history.getOrDefault(message.getSessionId(), new ArrayList<>()).replaceAll(m -> m.isTheSame(message) ? message : m);
    }

    public synchronized void updateIMMessageStatus(IMMessage message) {
        history.getOrDefault(message.getSessionId(), new ArrayList<>()).forEach(m -> {
            if (m.isTheSame(message)) {
                m.setStatus(message.getStatus());
            }
        });
    }

    /** Fetches the file from the server (where it lies); the image serves as its own thumbnail. */
    public InvocationFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        FileAttachment file = (FileAttachment) message.getAttachment();
        // The download only checks that the local file exists and fetches nothing over the
        // network, unlike the real SDK.
        if (!transfer(message)) {
            return callback -> post(() -> callback.onFailed(404));
        }
        if (thumb) {
            file.setThumbPath(file.getUrl());
        }
        return done(null);
    }

    /** Messages for the account on screen arrive read; opening it clears its unread count. */
    public synchronized void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account;
        if (recents.containsKey(account) && recents.get(account).getUnreadCount() > 0) {
            fire(observe().recentContact, Collections.singletonList(putRecent(account, 0)));
        }
    }

    public synchronized RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType) {
        return recents.get(contactId);
    }

    /** Newest first. */
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts(int limit) {
        List<RecentContact> contacts = new ArrayList<>(recents.values());
        contacts.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        return done(new ArrayList<>(contacts.subList(0, Math.min(limit, contacts.size()))));
    }

    public synchronized void deleteRecentContact2(String contactId, SessionTypeEnum sessionType) {
        RecentContact contact = recents.remove(contactId);
        if (contact != null) {
            fire(observe().recentContactDeleted, contact);
        }
    }

    public synchronized int getTotalUnreadCount() {
        return recents.values().stream().mapToInt(RecentContact::getUnreadCount).sum();
    }

    private static MsgServiceObserve observe() {
        return NIMClient.getService(MsgServiceObserve.class);
    }

    /** Reaches the observers registered when the event happens that are still registered when it is delivered. */
    private static <T> void fire(List<Observer<T>> observers, T event) {
        List<Observer<T>> registered = new ArrayList<>(observers);
        post(() -> {
            for (Observer<T> observer : registered) {
                if (observers.contains(observer)) {
                    observer.onEvent(event);
                }
            }
        });
    }

    private static <T> InvocationFuture<T> done(T result) {
        return callback -> post(() -> callback.onSuccess(result));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
