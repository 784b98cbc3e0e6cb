// Stand-in for the NetEase IM SDK (no servers or SDK here).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/** One session: its newest message and how many incoming messages are unread. */
public class RecentContact {
    private final IMMessage last;
    private final int unreadCount;

    public RecentContact(IMMessage last, int unreadCount) {
        this.last = last;
        this.unreadCount = unreadCount;
    }

    public String getContactId() { return last.getSessionId(); }

    public long getTime() { return last.getTime(); }

    public MsgTypeEnum getMsgType() { return last.getMsgType(); }

    public String getContent() { return last.getContent(); }

    public int getUnreadCount() { return unreadCount; }
}
