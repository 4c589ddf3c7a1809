package com.calriza.util;

import android.os.SystemClock;

/**
 * Guards a button against a second tap in quick succession.
 */
public class ButtonUtils {

    private static long lastClickTime;

    /**
     * True when the previous accepted tap was less than half a second ago.
     */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        if (lastClickTime > 0 && time >= lastClickTime && time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
