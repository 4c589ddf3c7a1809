/*
 * Stand-in for ShareSDK's WeChat platform: Wechat, written from this app's calls (Wechat.NAME,
 * passed to ShareSDK.getPlatform). Behaves as every stand-in Platform: sign-in ends in onError.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
