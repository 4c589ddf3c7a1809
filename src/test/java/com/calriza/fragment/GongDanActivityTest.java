package com.calriza.fragment;

import com.calriza.Pages;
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
        assertEquals("http://robot.example/html/shop/workOrder/index.html?userId=" + uid, Pages.url(portal));
        Pages.call(portal, "changeAddress", uid);
        assertEquals(111, shadowOf(portal).getNextStartedActivityForResult().requestCode);
        assertEquals(3, Pages.next(portal, MineAddressActivity.class).getIntExtra("type", 0));
        Pages.call(portal, "sendOrderNext", "{\"title\":\"安装\"}");
        assertEquals("{\"title\":\"安装\"}", Pages.next(portal, NextIssueActivity.class).getStringExtra("json"));
        Pages.call(portal, "personageApprove", uid);
        TestSupport.await(() -> shadowOf(portal).peekNextStartedActivity() != null);
        Pages.next(portal, AuthenticationPersonalActivity.class);
        Pages.call(portal, "identityApprove", uid);
        TestSupport.await(() -> shadowOf(portal).peekNextStartedActivity() != null);
        Pages.next(portal, AuthenticationStoreActivity.class);
        Pages.call(portal, "goBack");
        assertTrue(portal.isFinishing());
    }
}
