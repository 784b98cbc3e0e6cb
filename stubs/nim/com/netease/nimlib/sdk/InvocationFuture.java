// Stand-in for the NetEase IM SDK (no servers or SDK here).
package com.netease.nimlib.sdk;

/** The call's work is done when it returns; the callback gets its result on the main thread. */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
