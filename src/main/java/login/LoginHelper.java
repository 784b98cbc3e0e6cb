/*
 * Wraps the NIM AuthService login in the app's LoginCallback, forwarding success, a failure code
 * or an exception to the matching method.
 */
package login;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import callback.LoginCallback;

/**
 * Logs in to the IM with an account and token; the callback may be null.
 */
public class LoginHelper {

    /**
     * LoginResult.getImToken returns the login token itself, so a token from
     * SessionManager.getImToken is that same value.
     */
    public static void login(String accid, String token, LoginCallback callback) {
        NIMClient.getService(AuthService.class).login(new LoginInfo(accid, token)).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }
}
