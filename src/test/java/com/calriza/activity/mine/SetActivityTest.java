/*
 * Opens the mine tab of MainActivity, goes to settings and checks each row's target. The agreement
 * and about rows open SharedAgreementActivity with types 4 and 5, and the feedback and password
 * rows open their screens. The version check and the service line are checked too. Logging out
 * must finish settings, post a single login event of false and clear the stored uid. When
 * MainActivity comes back, the mine tab must show the login prompt.
 */
package com.calriza.activity.mine;

import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.activity.MainActivity;
import com.calriza.activitynew.activity.SharedAgreementActivity;
import com.calriza.fragment.LoginFragmentTest;
import com.calriza.fragment.MineFragmentTest;
import com.calriza.model.Contents;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    @Test
    public void rowsVersionCheckServiceLineAndLogoutBackToMine() {
        TestSupport.logIn("13800000771");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = MineFragmentTest.mine(controller);
        Flow.click(main, R.id.layout_setting);
        SetActivity set = Flow.next(SetActivity.class);
        // MainActivity is paused and stopped as it would be behind the settings screen, so
        // restart().resume() later replays the return to it.
        controller.pause().stop();
        assertEquals("设置", Flow.text(set, R.id.textView_title));
        assertEquals("v1.0", Flow.text(set, R.id.tv_vision));

        Flow.click(set, R.id.rl_set_agreement);
        // The same screen serves both rows, and the type extra tells them apart: 4 for the
        // agreement, 5 for about us.
        assertEquals(4, Flow.started(SharedAgreementActivity.class).getIntExtra("type", 0));
        Flow.click(set, R.id.rl_set_about_us);
        assertEquals(5, Flow.started(SharedAgreementActivity.class).getIntExtra("type", 0));
        Flow.click(set, R.id.rl_set_feedback);
        Flow.started(FeedBackActivity.class);
        Flow.click(set, R.id.rl_set_forgetpass);
        Flow.started(RevisePassActivity.class);
        // The installed version is the server's current one.
        shadowOf(set.getPackageManager()).getInternalMutablePackageInfo(set.getPackageName()).versionName = "1.1";
        assertEquals("已是最新版本了", Flow.toastOf(set, R.id.rl_update));

        Flow.click(set, R.id.tv_set_service);
        MineFragmentTest.dialsTheServiceLine(set);

        // A subscriber records every login event posted while logging out.
        LoginFragmentTest.Events events = new LoginFragmentTest.Events();
        EventBus.getDefault().register(events);
        Flow.click(set, R.id.tv_login_out);
        assertTrue(set.isFinishing());
        // Exactly one event, carrying false, is posted.
        assertEquals("[false]", events.logins.toString());
        // The stored uid is cleared to an empty string.
        assertEquals("", set.getSharedPreferences("userInfo", 0).getString(Contents.UID, ""));
        // Bringing MainActivity back makes the mine tab refresh and show the login prompt.
        controller.restart().resume();
        TestSupport.await(() -> Flow.text(main, R.id.textView_name).equals("立即登录"));
    }
}
