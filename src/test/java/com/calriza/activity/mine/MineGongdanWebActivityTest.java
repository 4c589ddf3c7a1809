/*
 * Opens the work-order web screen for stored user "3". It checks that the page URL carries that
 * user id, then calls two functions the page can reach through the JavaScript bridge. "callUp"
 * must start the dialer for the given number, and "goBack" must finish the screen.
 */
package com.calriza.activity.mine;

import android.content.Intent;
import android.webkit.WebView;

import com.calriza.PageBridge;
import com.calriza.R;
import com.calriza.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineGongdanWebActivityTest {

    @Test
    public void loadsTheUsersWorkOrdersDialsAndGoesBack() throws Exception {
        TestSupport.storeUser("3");
        MineGongdanWebActivity activity = Robolectric.buildActivity(MineGongdanWebActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.web);
        assertTrue(PageBridge.url(web).endsWith("http://robot.example/html/app/workOrder/myWorkOrder.html?userId=3"));

        // The page asks to call a number; the screen must open the dialer with a tel: URI rather
        // than place the call.
        PageBridge.call(web, "callUp", "10086");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // The page's back request closes the whole activity.
        PageBridge.call(web, "goBack");
        assertTrue(activity.isFinishing());
    }
}
