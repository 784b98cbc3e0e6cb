package session;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import user.UserInfo;

/**
 * One row of the message list: the IM recent contact and the backend's user info.
 */
public class SessionItem {
    public RecentContact recentContact;
    public UserInfo userInfo;

    public SessionItem(RecentContact recentContact, UserInfo userInfo) {
        this.recentContact = recentContact;
        this.userInfo = userInfo;
    }
}
