// Stand-in for the NetEase IM SDK (no servers or SDK here).
package com.netease.nimlib.sdk.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {
    private String account;

    /** Any non-empty account and token log in: the status goes LOGINING, then LOGINED (else PWD_ERROR, code 302). */
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        boolean ok = !TextUtils.isEmpty(info.account) && !TextUtils.isEmpty(info.token);
        account = ok ? info.account : null;
        AuthServiceObserver observer = NIMClient.getService(AuthServiceObserver.class);
        observer.fire(StatusCode.LOGINING);
        observer.fire(ok ? StatusCode.LOGINED : StatusCode.PWD_ERROR);
        return callback -> new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) {
                callback.onSuccess(info);
            } else {
                callback.onFailed(302);
            }
        });
    }

    public void logout() { account = null; }

    public void drop() {
        account = null;
        NIMClient.getService(AuthServiceObserver.class).fire(StatusCode.UNLOGIN);
    }

    /** The account logged in now, or null; read through ImServer.loggedInAccount(). */
    public String account() { return account; }
}
