// Stand-in for the NetEase IM SDK (no servers or SDK here).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/** MsgService calls the observers on the main thread. */
public class MsgServiceObserve {
    final List<Observer<CustomNotification>> customNotification = new ArrayList<>();
    final List<Observer<List<IMMessage>>> receiveMessage = new ArrayList<>();
    final List<Observer<IMMessage>> msgStatus = new ArrayList<>();
    final List<Observer<List<RecentContact>>> recentContact = new ArrayList<>();
    final List<Observer<RecentContact>> recentContactDeleted = new ArrayList<>();

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        observe(customNotification, observer, register);
    }

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(receiveMessage, observer, register);
    }

    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        observe(msgStatus, observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(recentContact, observer, register);
    }

    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        observe(recentContactDeleted, observer, register);
    }

    /**
     * Here register only adds the observer to this class's own list, first removing any earlier
     * entry so it is held once; in the NetEase SDK, MsgServiceObserve is an interface the SDK
     * implements.
     */
    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }
}
