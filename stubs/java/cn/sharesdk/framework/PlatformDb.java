/*
 * Stand-in for ShareSDK: PlatformDb, the signed-in user's data, written from this app's calls
 * (getUserId, getUserName, getUserIcon, getUserGender). No one ever signs in here, so every value
 * is an empty string.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId = "";
    private String userName = "";
    private String userIcon = "";
    private String userGender = "";

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    /** "m", "f" or "" (unknown). */
    public String getUserGender() {
        return userGender;
    }

    /** Forgets the user. */
    void clear() {
        userId = "";
        userName = "";
        userIcon = "";
        userGender = "";
    }
}
