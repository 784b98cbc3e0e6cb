// Stand-in for the NetEase IM SDK (no servers or SDK here).
package com.netease.nimlib.sdk.auth;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.ArrayList;
import java.util.List;

public class AuthServiceObserver {
    private final List<Observer<StatusCode>> onlineStatus = new ArrayList<>();

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        onlineStatus.remove(observer);
        if (register) {
            onlineStatus.add(observer);
        }
    }

    void fire(StatusCode code) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Observer<StatusCode> observer : new ArrayList<>(onlineStatus)) {
                observer.onEvent(code);
            }
        });
    }
}
