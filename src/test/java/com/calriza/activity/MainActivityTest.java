/*
 * Drives MainActivity against the test server. The first test covers a logged-in user's startup:
 * the login points reward, the version check and its update dialog. It also covers the sticky
 * pay-finish event, each tab's icon and status bar text colour, and the update dialog's store
 * link. The other two tests cover the double back press, which must finish every open screen,
 * including after the main screen is recreated.
 */
package com.calriza.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.client.bean.PayFinish;
import com.calriza.model.CommomDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsStatusBarUpdateDialogDailyPointsAndThePaidOrder() {
        String uid = TestSupport.logIn("13800000751");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls because the points reward and the update dialog both arrive after setup returns;
        // both must hold before the checks below read the server's last request parameters.
        TestSupport.await(() -> "5".equals(TestSupport.server().user(uid).get("points"))
                && ShadowDialog.getLatestDialog() instanceof CommomDialog);
        assertEquals("LOGIN", TestSupport.server().lastParams("app/util/jf/addBalance").get("action"));
        // The version check sends the app's version as the string 1.0.
        assertEquals("1.0", TestSupport.server().lastParams("api/my/getVersionUrl").get("versionCode"));
        // PayFinishActivity's event reaches the main screen.
        main.select = 0;
        // select is reset to 0 first, so a 3 can only come from this event; it is read straight
        // after posting, so the subscriber must run during the post itself.
        EventBus.getDefault().postSticky(new PayFinish());
        assertEquals(3, main.select);

        TabLayout tabs = main.findViewById(R.id.tablayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            assertNotNull(((ImageView) tabs.getTabAt(i).getCustomView().findViewById(R.id.iv_icon)).getDrawable());
            // Only the fourth tab (index 3) may set SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark
            // status bar text; the other three must leave it cleared.
            boolean darkText = (main.getWindow().getDecorView().getSystemUiVisibility()
                    & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
            assertEquals(i == 3, darkText);
        }

        // The dialog is fetched after the tab loop, so it must still be the latest dialog once tab
        // switching is done.
        CommomDialog update = (CommomDialog) ShadowDialog.getLatestDialog();
        assertEquals("有新版本是否确认更新?", ((android.widget.TextView) update.findViewById(R.id.content)).getText().toString());
        update.findViewById(R.id.submit).performClick();
        // Confirming must start an ACTION_VIEW intent for the app's store page and then dismiss
        // the dialog.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://android.myapp.com/myapp/detail.htm?apkName=com.calriza", store.getDataString());
        assertFalse(update.isShowing());
    }

    @Test
    public void backOnTheRecruitHomeAsksAgainThenASecondPressClosesEveryScreen() {
        TestSupport.server();
        // A second screen is opened first, so the test can check that exiting also finishes
        // screens other than MainActivity.
        LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Tab 1 is selected; the first back press only shows the warning toast and keeps the
        // activity open.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序喔", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press right after the first must finish both this screen and the login screen
        // opened earlier.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void backStillClosesEveryScreenAfterTheMainScreenWasRecreated() {
        TestSupport.server();
        // recreate() destroys and rebuilds the activity, so the exit must also work on the new
        // instance and not rely on the first instance's state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
