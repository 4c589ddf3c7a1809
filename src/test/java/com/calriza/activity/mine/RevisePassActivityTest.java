/*
 * Goes from settings to the change-password screen and changes the password with a verification
 * code. It waits for that screen to finish and open the login screen. There the old password
 * "123456" must fail and the new one must succeed.
 */
package com.calriza.activity.mine;

import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RevisePassActivityTest {

    @Test
    public void settingsChangeThePasswordByCodeThenTheLoginScreenTakesTheNewOne() {
        TestSupport.logIn("13800000741");
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        Flow.click(set, R.id.rl_set_forgetpass);
        RevisePassActivity revise = Flow.next(RevisePassActivity.class);
        assertEquals("修改密码", Flow.text(revise, R.id.tv_tob_title));

        // Requests a code for the phone and submits the new password; the result arrives
        // asynchronously, hence the wait.
        Flow.sendCode(revise, "13800000741", "new741");
        TestSupport.await(revise::isFinishing);
        LoginActivity login = Flow.next(LoginActivity.class);
        // The old password must now be refused.
        assertFalse(Flow.logIn(login, "13800000741", "123456"));
        assertTrue(Flow.logIn(login, "13800000741", "new741"));
    }
}
