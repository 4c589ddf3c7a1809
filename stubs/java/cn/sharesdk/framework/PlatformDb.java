/*
 * Stand-in for ShareSDK: PlatformDb, the signed-in user's data, written from this app's calls
 * (getUserId, getUserName, getUserIcon, getUserGender). No one ever signs in here, so every value
 * is an empty string.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    public String getUserId() {
        return "";
    }

    public String getUserName() {
        return "";
    }

    public String getUserIcon() {
        return "";
    }

    /** "m", "f" or "" (unknown); always "" here. */
    public String getUserGender() {
        return "";
    }
}
