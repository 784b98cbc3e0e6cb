// Stand-in for the NetEase IM SDK (no servers or SDK here).
package com.netease.nimlib.sdk.lifecycle;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

public class SdkLifecycleObserver {
    private final List<Observer<Boolean>> initComplete = new ArrayList<>();

    /** The in-process SDK is always ready: a registered observer hears true on the main thread. */
    public void observeMainProcessInitCompleteResult(Observer<Boolean> observer, boolean register) {
        initComplete.remove(observer);
        if (register) {
            initComplete.add(observer);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (initComplete.contains(observer)) {
                    observer.onEvent(true);
                }
            });
        }
    }
}
