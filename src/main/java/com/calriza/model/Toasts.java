package com.calriza.model;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. Both methods ignore a null context, which async callbacks may pass once their
 * fragment has left its activity.
 */
public class Toasts {

    private Toasts() {
    }

    public static void show(Context context, String message) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tells the user a request failed to reach the server.
     */
    public static void clientEx(Context context) {
        show(context, "网络错误");
    }
}
