/*
 * Stand-in for ShareSDK: ShareSDK, written from this app's calls (ShareSDK.getPlatform(String)).
 * Knows the one platform the app uses (Wechat) and hands out one instance per name.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    private ShareSDK() {
    }

    /** The platform with this name, or null for a name this stand-in does not know. */
    public static synchronized Platform getPlatform(String name) {
        Platform p = PLATFORMS.get(name);
        if (p == null && Wechat.NAME.equals(name)) {
            p = new Wechat();
            PLATFORMS.put(name, p);
        }
        return p;
    }
}
