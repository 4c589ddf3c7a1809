package com.calriza;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays a web page's part through the app's JS bridge "android", and Alipay's pay thread's part; reads what the app
 * answers.
 */
public final class PageBridge {

    private PageBridge() {
    }

    /** Calls a bridge method as the page's script does, then runs the main looper. */
    public static void call(WebView web, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The same for a screen whose WebView is R.id.web. */
    public static void call(Activity activity, String method, Object... args) throws Exception {
        call((WebView) activity.findViewById(R.id.web), method, args);
    }

    /** Whether the WebView loads a link the page follows itself (its client does not take it over). */
    public static boolean follows(WebView web, String url) {
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, m, args) -> m.getName().equals("getUrl") ? Uri.parse(url) : null);
        return !shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request);
    }

    public static String url(Activity activity) {
        return url((WebView) activity.findViewById(R.id.web));
    }

    public static String url(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    public static <T> T fragment(FragmentActivity host, Class<T> cls) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** Hands the screen's handler (field name) what PayTask.payV2 answers, as the pay thread does. */
    public static void alipay(Activity a, String handler, String status, String result) throws Exception {
        Field f = a.getClass().getDeclaredField(handler);
        f.setAccessible(true);
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", status);
        answer.put("result", result);
        ((Handler) f.get(a)).obtainMessage(1, answer).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
