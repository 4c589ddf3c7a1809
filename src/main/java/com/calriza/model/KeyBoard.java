package com.calriza.model;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft-keyboard helper.
 */
public class KeyBoard {

    private KeyBoard() {
    }

    /**
     * Hides the soft keyboard shown for the window's focused view (or for the window itself).
     */
    public static void hintKbTwo(Activity activity, Window window) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = window.getCurrentFocus();
        IBinder token = focus != null ? focus.getWindowToken() : window.getDecorView().getWindowToken();
        if (token != null) {
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
