/*
 * Holds a user as parsed from backend JSON. getUserId, getUserStringId and getUid all return
 * userId, and getAccid and getImAccount both return accid, so the values in each group can never
 * disagree. Only name, age, height and signature have setters.
 */
package user;

/**
 * A user as the backend sends it. userId is the server id, accid the IM account.
 */
public class UserInfo {
    private String userId;
    private String accid;
    private String name;
    private String avatar;
    private String gender;
    private int age;
    private int height;
    private String signature;
    /**
     * online is read and written directly; unlike the other fields it has no accessor.
     */
    public boolean online;

    public String getUserId() {
        return userId;
    }

    public String getUserStringId() {
        return userId;
    }

    public String getUid() {
        return userId;
    }

    public String getAccid() {
        return accid;
    }

    public String getImAccount() {
        return accid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
