package helper;

import android.content.Context;
import android.content.SharedPreferences;

import json.JsonUtil;
import model.LoginResult;
import navigation.AppNavigator;
import user.UserInfo;

/**
 * The signed-in session, kept across restarts in SharedPreferences "session": the user, the
 * tokens, and the account and password of the last login for the login form.
 */
public class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();
    private String inputAccount;
    private String inputPassword;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppNavigator.app().getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /** The account and password a login request is sent with; saveLogin keeps them. */
    public void setLoginInput(String account, String password) {
        inputAccount = account;
        inputPassword = password;
    }

    /** Keeps the logged-in user and tokens; with remember, also the account and password sent. */
    public void saveLogin(LoginResult result, boolean remember) {
        SharedPreferences.Editor editor = prefs().edit()
                .putString("user", JsonUtil.toJson(result.getUser()))
                .putString("token", result.getToken())
                .putString("im_token", result.getImToken());
        if (remember) {
            editor.putString("account", inputAccount).putString("password", inputPassword);
        }
        editor.apply();
    }

    public UserInfo getUserInfo() {
        return JsonUtil.fromJson(prefs().getString("user", null), UserInfo.class);
    }

    public String getToken() {
        return prefs().getString("token", null);
    }

    public String getImToken() {
        return prefs().getString("im_token", null);
    }

    public String getAccount() {
        return prefs().getString("account", "");
    }

    public String getPassword() {
        return prefs().getString("password", "");
    }
}
