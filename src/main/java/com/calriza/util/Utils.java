package com.calriza.util;

import android.app.Activity;
import android.view.WindowManager;

import com.calriza.model.KeyBoard;

/**
 * Window helpers for the pop-ups: dimming the screen behind them and hiding the keyboard.
 */
public class Utils {

    private Utils() {
    }

    /**
     * Sets the window's alpha: below 1 dims the screen, 1 restores it.
     */
    public static void backgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public static void hideSoftInput(Activity activity) {
        KeyBoard.hintKbTwo(activity, activity.getWindow());
    }
}
