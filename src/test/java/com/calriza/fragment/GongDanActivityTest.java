/*
 * Tests GongDanActivity, which loads a work-order portal page with the logged-in user's id and
 * answers page bridge calls by starting other screens. Logging in comes first because the loaded
 * URL includes the id. The calls then run in order on the same activity and end with goBack, which
 * finishes it.
 */
package com.calriza.fragment;

import com.calriza.Flow;
import com.calriza.PageBridge;
import com.calriza.TestSupport;
import com.calriza.activity.NextIssueActivity;
import com.calriza.activity.mine.MineAddressActivity;
import com.calriza.activitynew.activity.AuthenticationPersonalActivity;
import com.calriza.activitynew.activity.AuthenticationStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GongDanActivityTest {

    @Test
    public void loadsThePortalForTheUserAndFollowsItsCalls() throws Exception {
        String uid = TestSupport.logIn("13800000911");
        GongDanActivity portal = Robolectric.buildActivity(GongDanActivity.class).setup().get();
        assertEquals("http://robot.example/html/shop/workOrder/index.html?userId=" + uid, PageBridge.url(portal));
        PageBridge.call(portal, "changeAddress", uid);
        // changeAddress starts the address list for a result, with request code 111 and type 3.
        assertEquals(111, shadowOf(portal).getNextStartedActivityForResult().requestCode);
        assertEquals(3, Flow.started(MineAddressActivity.class).getIntExtra("type", 0));
        PageBridge.call(portal, "sendOrderNext", "{\"title\":\"安装\"}");
        assertEquals("{\"title\":\"安装\"}", Flow.started(NextIssueActivity.class).getStringExtra("json"));
        PageBridge.call(portal, "personageApprove", uid);
        // The certification screens are awaited instead of read at once, because they start only
        // after work that finishes later.
        Flow.awaitStarted(AuthenticationPersonalActivity.class);
        PageBridge.call(portal, "identityApprove", uid);
        Flow.awaitStarted(AuthenticationStoreActivity.class);
        PageBridge.call(portal, "goBack");
        assertTrue(portal.isFinishing());
    }
}
