/*
 * Stand-in for ShareSDK: PlatformActionListener, written from this app's calls (LoginFragment
 * implements onComplete, onError, onCancel). In this stand-in Platform only ever calls onError.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
