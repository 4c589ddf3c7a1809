/*
 * Tests LoginActivity against the test server. A password login stores the user id and posts a
 * single true LoginEvent. A login answered after the screen is destroyed still stores the user and
 * leaves the number of push receivers unchanged. Each invalid field or server refusal shows its
 * own toast and stores nothing. WeChat authorisation shows a progress dialog, fails with a toast
 * and keeps the screen open.
 */
package com.calriza.fragment;

import android.app.ProgressDialog;
import android.support.v4.content.LocalBroadcastManager;

import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.activity.LoginActivity;
import com.calriza.event.LoginEvent;
import com.calriza.model.Contents;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /** Hears the login events. */
    public static class Events {
        public final List<Boolean> logins = new ArrayList<>();

        @Subscribe
        public void on(LoginEvent event) {
            logins.add(event.isIslogin());
        }
    }

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void passwordLoginStoresTheUserPostsLoginEventAndCloses() {
        String uid = TestSupport.server().addUser("13800000701", "abc123");
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            assertTrue(Flow.logIn(open(), "13800000701", "abc123"));
        } finally {
            // Unregistering in finally stops this subscriber from receiving events in later tests,
            // even when the login fails.
            EventBus.getDefault().unregister(events);
        }
        assertEquals(uid, TestSupport.context().getSharedPreferences("userInfo", 0).getString(Contents.UID, ""));
        // Exactly one event was posted, and it was true.
        assertEquals("[true]", events.logins.toString());
    }

    /** How many receivers LocalBroadcastManager holds for the push messages. */
    private static int pushReceivers() throws Exception {
        // LocalBroadcastManager offers no receiver count, so its private mActions map, from action
        // to receiver list, is read by reflection; a missing entry counts as 0.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> list = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(TestSupport.context())))
                .get(LoginFragment.MESSAGE_RECEIVED_ACTION);
        return list == null ? 0 : list.size();
    }

    @Test
    public void aLoginAnsweredAfterTheScreenClosedStillLogsInAndNoPushReceiverStays() throws Exception {
        String uid = TestSupport.server().addUser("13800000703", "abc123");
        // Counted before the screen opens, so the final check compares with the starting number
        // rather than with zero.
        int receivers = pushReceivers();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        Flow.type(controller.get(), R.id.et_phone_number, "13800000703");
        Flow.type(controller.get(), R.id.et_pass_word, "abc123");
        // Holding answers keeps the login request pending while the screen is paused, stopped and
        // destroyed; releasing them in finally lets it complete afterwards.
        TestSupport.server().holdAnswers(true);
        try {
            Flow.click(controller.get(), R.id.tv_login);
            controller.pause().stop().destroy();
        } finally {
            TestSupport.server().holdAnswers(false);
        }
        // The answer arrives after destroy, yet the user id still ends up stored.
        TestSupport.await(() -> uid.equals(TestSupport.context().getSharedPreferences("userInfo", 0).getString(Contents.UID, "")));
        assertEquals(receivers, pushReceivers());
    }

    @Test
    public void loginChecksTheFieldsThenTheServerSays() {
        TestSupport.server().addUser("13800000702", "abc123");
        LoginActivity login = open();
        // Each case is phone, password and expected toast: an empty phone, a ten-digit phone, a
        // blank password, a wrong password and an unregistered number.
        String[][] cases = {{"", "x", "账号不能为空"}, {"1380000070", "x", "账号只能为11位手机号"},
                {"13800000702", " ", "密码不能为空"}, {"13800000702", "wrong", "密码错误"},
                {"13800000799", "abc123", "该手机号未注册"}};
        for (String[] c : cases) {
            // The same screen is reused for every case, so each failure has to leave it open for
            // the next one.
            assertFalse(Flow.logIn(login, c[0], c[1]));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the cases stores a user id.
        assertEquals("", TestSupport.context().getSharedPreferences("userInfo", 0).getString(Contents.UID, ""));
    }

    @Test
    public void weChatAuthorisationFailsAndTheScreenSaysSo() {
        LoginActivity login = open();
        login.findViewById(R.id.iv_wechat).performClick();
        // The dialog shows when the icon is tapped and is closed once authorisation fails.
        ProgressDialog opening = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(opening.isShowing());
        Flow.awaitToast("授权登陆失败");
        assertFalse(opening.isShowing());
        assertFalse(login.isFinishing());
    }
}
