/*
 * Robolectric test of binding a WeChat-authorised account to a phone the replacement server
 * already knows: requesting the code hides the password field and starts the countdown, and
 * logging in with the server's SMS code binds the WeChat id to that user and opens the main
 * screen.
 */
package com.calriza.activity;

import android.content.Intent;
import android.view.View;

import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.model.Contents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BoundPhoneActivityTest {

    @Test
    public void aKnownPhoneHidesThePasswordAndBindsThenOpensMain() {
        String uid = TestSupport.server().addUser("13800000721", "abc123");
        // The extras LoginFragment sends once WeChat has authorised the user.
        Intent extras = new Intent().putExtra("userId", "wx-721").putExtra("userName", "微信用户").putExtra("headImg", "");
        BoundPhoneActivity bind = Robolectric.buildActivity(BoundPhoneActivity.class, extras).setup().get();
        assertEquals("微信用户", Flow.text(bind, R.id.tv_name));

        Flow.type(bind, R.id.et_phone_number, "13800000721");
        // Logging in before any code was requested is refused with a parameter-error toast.
        Flow.click(bind, R.id.tv_login);
        Flow.awaitToast("参数错误");
        Flow.click(bind, R.id.tv_yzm);
        Flow.awaitToast("该手机号已注册，验证后直接绑定");
        assertEquals(View.GONE, bind.findViewById(R.id.et_pass_word).getVisibility());
        // The countdown starts at 60, and the code button stays unclickable meanwhile.
        assertEquals("60 S", Flow.text(bind, R.id.tv_yzm));
        assertFalse(bind.findViewById(R.id.tv_yzm).isClickable());

        Flow.type(bind, R.id.et_yzm, TestSupport.server().smsCode("13800000721"));
        Flow.click(bind, R.id.tv_login);
        TestSupport.await(bind::isFinishing);
        Flow.started(MainActivity.class);
        // The stored user is the existing account, not a new one.
        assertEquals(uid, TestSupport.context().getSharedPreferences("userInfo", 0).getString(Contents.UID, ""));
        assertEquals("wx-721", TestSupport.server().user(uid).get("wxId"));
    }
}
