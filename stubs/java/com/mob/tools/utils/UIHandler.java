/*
 * Stand-in for MobTools: UIHandler, written from this app's calls
 * (UIHandler.sendMessage(Message, Handler.Callback)). Hands on to android.os.Handler: the message
 * is posted to the main looper and given to the callback there.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

    private UIHandler() {
    }

    /** Posts {@code msg} to the main thread, where {@code callback.handleMessage(msg)} runs. */
    public static boolean sendMessage(Message msg, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
    }
}
