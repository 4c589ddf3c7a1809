package com.calriza;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.base.maxb.client.moudle.OkHttpClientManager;
import com.base.maxb.client.moudle.OkHttpClientManager.Param;
import com.calriza.activity.LoginActivity;
import com.calriza.client.bean.ResponsBean;
import com.squareup.okhttp.Request;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers for walking the app's screens: the screen started last, taps, typing, toasts.
 */
public final class Flow {

    private Flow() {
    }

    /** The screen started last, checked to be of the class, created and shown. */
    public static <T extends Activity> T next(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** The intent of the screen started last, checked to be of the class. */
    public static Intent started(Class<?> cls) {
        Intent intent = shadowOf((Application) TestSupport.context()).getNextStartedActivity();
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for a screen to be started (after a server answer), checks its class and answers its intent. */
    public static Intent awaitStarted(Class<?> cls) {
        TestSupport.await(() -> shadowOf((Application) TestSupport.context()).peekNextStartedActivity() != null);
        return started(cls);
    }

    /** Posts to an endpoint as the app's other screens do (keys and values in turn) and answers the reply. */
    public static ResponsBean post(String url, String... keysAndValues) {
        Param[] params = new Param[keysAndValues.length / 2];
        for (int i = 0; i < params.length; i++) {
            params[i] = new Param(keysAndValues[2 * i], keysAndValues[2 * i + 1]);
        }
        final ResponsBean[] reply = {null};
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(ResponsBean response) {
                reply[0] = response;
            }
        }, params);
        TestSupport.await(() -> reply[0] != null);
        return reply[0];
    }

    /** Taps the view and lets the main looper run (ButterKnife takes the next tap only then). */
    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view a second later: past ButterKnife's debounce and a submit button's double-tap guard. */
    public static void clickLater(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(activity, id);
    }

    /**
     * Taps submit, lets the front and back ID photos and then the first row be uploaded, and taps submit again a
     * second later (past the double-tap guard) while that row's answer waits unhandled.
     */
    public static void submitTwice(Activity activity, int id) {
        clickLater(activity, id);
        for (int answer = 0; answer < 3; answer++) {
            shadowOf(Looper.getMainLooper()).idle();
            TestSupport.awaitRequests();
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        click(activity, id);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The same for a view inside another, such as a list row. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the view and answers the toast that follows. */
    public static String toastOf(Activity activity, int id) {
        ShadowToast.reset();
        click(activity, id);
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    public static void awaitToast(final String text) {
        TestSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for a code on a code screen (tv_yzm), then sends it with the password (tv_login). */
    public static void sendCode(Activity screen, String phone, String password) {
        type(screen, R.id.et_phone_number, phone);
        click(screen, R.id.tv_yzm);
        awaitToast("验证码已发送");
        type(screen, R.id.et_yzm, TestSupport.server().smsCode(phone));
        type(screen, R.id.et_pass_word, password);
        click(screen, R.id.tv_login);
    }

    /** Logs in on a login screen; answers whether it closed. */
    public static boolean logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.et_phone_number, phone);
        type(login, R.id.et_pass_word, password);
        ShadowToast.reset();
        click(login, R.id.tv_login);
        TestSupport.await(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login.isFinishing();
    }
}
