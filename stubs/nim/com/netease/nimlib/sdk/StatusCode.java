// Stand-in for the NetEase IM SDK (no servers or SDK here).
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, LOGINED, PWD_ERROR;

    /** Bad credentials: logging in again with them can't help. */
    public boolean wontAutoLogin() {
        return this == PWD_ERROR;
    }
}
