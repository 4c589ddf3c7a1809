package com.calriza;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays a web page's part (the WebView loads nothing here): reads the URL a screen loaded and calls its "android"
 * bridge; and reads the screen a tap started.
 */
public final class Pages {

    private Pages() {
    }

    /** The URL last loaded into the screen's WebView R.id.web. */
    public static String url(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl();
    }

    /** Calls a method of the page's "android" bridge, as the page's script would, and runs what it posts. */
    public static void call(Activity activity, String method, Object... args) throws Exception {
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.web)).getJavascriptInterface("android");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started last, which must be of the class. */
    public static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
