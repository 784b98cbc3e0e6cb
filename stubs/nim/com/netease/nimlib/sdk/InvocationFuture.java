// Stand-in for the NetEase IM SDK (no servers or SDK here).
package com.netease.nimlib.sdk;

/** The callback gets the call's result on the main thread. */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
