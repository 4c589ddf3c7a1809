/*
 * Robolectric test of the password reset: from the login screen the user asks for a code and sets
 * a new password, and afterwards only the new one logs in.
 */
package com.calriza.activity;

import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgetPassAtivityTest {

    @Test
    public void aNewPasswordByCodeReplacesTheOldOne() {
        TestSupport.server().addUser("13800000731", "old731");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Flow.click(login, R.id.tv_forget_pass);
        ForgetPassAtivity forget = Flow.next(ForgetPassAtivity.class);

        Flow.sendCode(forget, "13800000731", "new731");
        TestSupport.await(forget::isFinishing);
        LoginActivity again = Flow.next(LoginActivity.class);
        // The old password must now fail on the login screen the reset returned to.
        assertFalse(Flow.logIn(again, "13800000731", "old731"));
        assertTrue(Flow.logIn(again, "13800000731", "new731"));
    }
}
