/*
 * Exercises the register tab of LoginActivity against the test server: requesting an SMS code,
 * field and code validation judged by toast text, the agreement link, the code button's
 * sixty-second countdown, and the switch to the login tab after success. openRegister, askCode and
 * register are used in that order. askCode must succeed before smsCode has a code to return for
 * that number.
 */
package com.calriza.fragment;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.activity.LoginActivity;
import com.calriza.activitynew.activity.SharedAgreementActivity;
import com.calriza.client.bean.CodeBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {

    /** A login screen showing its register tab. */
    private static LoginActivity openRegister() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Flow.click(login, R.id.rb_register);
        return login;
    }

    private static void askCode(LoginActivity login, String phone) {
        Flow.type(login, R.id.et_phone_number, phone);
        Flow.click(login, R.id.tv_yzm);
        Flow.awaitToast("验证码已发送");
    }

    private static void register(LoginActivity login, String phone, String code, String password) {
        Flow.type(login, R.id.et_phone_number, phone);
        Flow.type(login, R.id.et_yzm, code);
        Flow.type(login, R.id.et_pass_word, password);
        // Clearing earlier toasts ensures awaitToast matches the toast from this submit, not one
        // left by a previous case with the same text.
        ShadowToast.reset();
        Flow.click(login, R.id.tv_register);
    }

    @Test
    public void registersAfterTheCodeAndSwitchesToTheLoginTab() {
        LoginActivity login = openRegister();
        askCode(login, "13800000711");
        // The real code is read back from the test server rather than guessed.
        register(login, "13800000711", TestSupport.server().smsCode("13800000711"), "pw711");
        Flow.awaitToast("注册成功");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(TestSupport.server().userId("13800000711"));
        assertNotNull(login.findViewById(R.id.tv_forget_pass));
        // After success the login tab is active. This shows as the login radio text being larger
        // than the register text by a 26 to 18 ratio, within 0.01.
        assertEquals(26f / 18f, ((RadioButton) login.findViewById(R.id.rb_login)).getTextSize()
                / ((RadioButton) login.findViewById(R.id.rb_register)).getTextSize(), 0.01f);
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_1).getVisibility());
        // Nothing is left for the next login screen in the same process (W2).
        assertNull(EventBus.getDefault().getStickyEvent(CodeBean.class));
        // A fresh login screen in the same process can log in with the new account's password.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(Flow.logIn(again, "13800000711", "pw711"));
    }

    @Test
    public void registerChecksTheFieldsAndTheCodeAndOpensTheAgreement() {
        // This account already exists, so the final register attempt reaches the duplicate-number
        // check.
        TestSupport.server().addUser("13800000713", "x");
        LoginActivity login = openRegister();
        Flow.click(login, R.id.tv_yzm);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        Flow.type(login, R.id.et_phone_number, "138");
        Flow.click(login, R.id.tv_yzm);
        assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
        // Each case holds phone, code, password and the expected toast. Checks run in the order
        // phone, code, password, so each case fills the earlier fields validly to reach the next
        // check. The last case uses a code never requested for that number.
        String[][] cases = {{"", "1", "p", "手机号不能为空"}, {"138", "1", "p", "手机号不正确"},
                {"13800000712", "", "p", "验证码不能为空"}, {"13800000712", "1", "", "密码不能为空"},
                {"13800000712", "000000", "p", "验证码已失效，请重新获取"}};
        for (String[] c : cases) {
            register(login, c[0], c[1], c[2]);
            Flow.awaitToast(c[3]);
        }
        askCode(login, "13800000713");
        String code = TestSupport.server().smsCode("13800000713");
        // Picks a code certain to differ from the one issued: 000001 if the server sent 000000,
        // otherwise 000000.
        register(login, "13800000713", code.equals("000000") ? "000001" : "000000", "p");
        Flow.awaitToast("验证码错误");
        register(login, "13800000713", code, "p");
        Flow.awaitToast("该手机号已注册");

        Flow.click(login, R.id.tv_xieyi);
        assertEquals(2, Flow.started(SharedAgreementActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void theCodeButtonCountsDownSixtySeconds() {
        LoginActivity login = openRegister();
        askCode(login, "13800000714");
        TextView button = login.findViewById(R.id.tv_yzm);
        // At 1.5 s of looper time the label reads 58 S and the button refuses clicks. At 60.5 s in
        // total the sixty-second countdown is over, so the original label and clickability are
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("58 S", button.getText().toString());
        assertFalse(button.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());
    }
}
