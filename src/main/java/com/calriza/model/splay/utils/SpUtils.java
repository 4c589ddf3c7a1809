package com.calriza.model.splay.utils;

import android.content.Context;

/**
 * Flags of the app's start, kept in their own preferences file: logging out clears "userInfo",
 * which must not bring the guide back.
 */
public class SpUtils {

    private static final String NAME = "splay";

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
