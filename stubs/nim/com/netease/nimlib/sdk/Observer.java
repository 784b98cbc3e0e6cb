// Stand-in for the NetEase IM SDK (no servers or SDK here).
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
