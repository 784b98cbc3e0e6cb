package model;

import user.UserInfo;

public class LoginResult {
    private UserInfo user;
    private String token;

    public UserInfo getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }

    /** The IM logs in with the same token. */
    public String getImToken() {
        return token;
    }
}
