/*
 * Keeps one process-wide HashMap from IM account to UserInfo; put overwrites any earlier entry for
 * the same accid.
 */
package util;

import java.util.HashMap;
import java.util.Map;

import user.UserInfo;

/**
 * Users fetched from the server, by IM account.
 */
public class UserInfoCache {

    private static final UserInfoCache INSTANCE = new UserInfoCache();
    private final Map<String, UserInfo> users = new HashMap<>();

    public static UserInfoCache getInstance() {
        return INSTANCE;
    }

    public void put(String accid, UserInfo userInfo) {
        users.put(accid, userInfo);
    }
}
