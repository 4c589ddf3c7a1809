/*
 * Tests GongdanFragment inside MainActivity. It covers the portal page the fragment loads, how
 * LoginEvent changes that URL and which links stay in the WebView. It also covers the page bridge
 * calls for picking an address, publishing a work order and certification. portal builds a fresh
 * MainActivity, keeps it in main for the shadow checks and returns the fragment's WebView, so each
 * test calls portal before touching main. Tests that need a user log in through TestSupport, and
 * post LoginEvent where the fragment has to notice a login.
 */
package com.calriza.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.activity.LoginActivity;
import com.calriza.activity.MainActivity;
import com.calriza.activity.NextIssueActivity;
import com.calriza.activity.mine.MineAddressActivity;
import com.calriza.activity.mine.MineAddressActivityTest;
import com.calriza.activitynew.activity.AuthenticationPersonalActivity;
import com.calriza.activitynew.activity.AuthenticationStoreActivity;
import com.calriza.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import static com.calriza.PageBridge.call;
import static com.calriza.Flow.started;
import static com.calriza.PageBridge.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GongdanFragmentTest {
    /**
     * The portal URL with no query; the logged-in form appends ?userId= and the id.
     */
    private static final String PORTAL = "http://app.example/html/portal/workOrder/index.html";
    private MainActivity main;

    /**
     * Builds a new activity on every call, so calling it twice in one test would replace main.
     */
    private WebView portal() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return com.calriza.PageBridge.fragment(main, GongdanFragment.class).getView().findViewById(R.id.wb_webview);
    }

    @Test
    public void thePortalCarriesTheUserIdAndFollowsLogins() {
        WebView web = portal();
        // With no user logged in when the activity is built, the fragment loads the bare portal.
        assertEquals(PORTAL, url(web));
        String uid = TestSupport.logIn("13800000081");
        EventBus.getDefault().post(new LoginEvent(true));
        // After the true LoginEvent the page is the portal with the id just stored by logIn.
        assertEquals(PORTAL + "?userId=" + uid, url(web));
        EventBus.getDefault().post(new LoginEvent(false));
        // A false LoginEvent brings back the bare portal URL.
        assertEquals(PORTAL, url(web));
    }

    @Test
    public void onlyThePortalsOwnPagesOpenInItOthersGoToTheBrowser() {
        WebView web = portal();
        // follows reports whether the WebView keeps a URL. An address on the portal itself stays,
        // while another host is refused and sent out as an ACTION_VIEW intent.
        assertTrue(com.calriza.PageBridge.follows(web, PORTAL + "#list"));
        assertFalse(com.calriza.PageBridge.follows(web, "http://other.example/page.html"));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://other.example/page.html", browser.getAction() + " " + browser.getDataString());
    }

    @Test
    public void theChosenAddressGoesBackToThePage() throws Exception {
        String uid = TestSupport.logIn("13800000082");
        // One stored address for this user, so the picker list has exactly one row.
        MineAddressActivityTest.add(uid, "王五", "1");
        WebView web = portal();
        call(web, "changeAddress", uid);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MineAddressActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(3, pick.intent.getIntExtra("type", 0));
        MineAddressActivity list = Robolectric.buildActivity(MineAddressActivity.class, pick.intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.rcy_address);
        TestSupport.await(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        shadowOf(main).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Once main receives the list's result, it passes the chosen address into the page as a
        // setAndroidAddress call with latitude, longitude, name, phone, area and full address.
        assertEquals("javascript:setAndroidAddress('31.23','121.48','王五','13900000000','上海市黄浦区','上海市黄浦区王五路1号')", url(web));
    }

    @Test
    public void aPublishedWorkOrderIsStoredAndReloadsThePortal() throws Exception {
        String uid = TestSupport.logIn("13800000083");
        WebView web = portal();
        // Loading a URL with a #step1 fragment first shows that the reload after publishing drops
        // that part.
        web.loadUrl(PORTAL + "?userId=" + uid + "#step1");
        call(web, "sendOrderNext", "{\"title\":\"焊接机器人维修\",\"phone\":\"13900000000\"}");
        NextIssueActivity issue = Flow.next(NextIssueActivity.class);
        for (int id : new int[] {R.id.tv_brand, R.id.tv_service_type}) {
            // The click is repeated inside await until a popup is showing, since it may not open
            // on the first tap; commit in each popup then takes the choice that the order later
            // records as 1.
            TestSupport.await(() -> {
                issue.findViewById(id).performClick();
                return shadowOf(main.getApplication()).getLatestPopupWindow() != null
                        && shadowOf(main.getApplication()).getLatestPopupWindow().isShowing();
            });
            shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_commit).performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        issue.findViewById(R.id.tv_commit).performClick();
        // The screen finishes only after the order is sent, so the server list is read afterwards
        // and its last entry is the order just created.
        TestSupport.await(issue::isFinishing);
        List<Map<String, String>> orders = TestSupport.server().workOrders();
        Map<String, String> order = orders.get(orders.size() - 1);
        assertEquals(uid + " 焊接机器人维修 13900000000 1 1", order.get("userId") + " " + order.get("title") + " "
                + order.get("phone") + " " + order.get("robotTypeId") + " " + order.get("serverTypeId"));
        assertEquals(PORTAL + "?userId=" + uid, url(web));
    }

    @Test
    public void certificationFollowsTheLoginEvents() throws Exception {
        WebView web = portal();
        // With no user stored, the call goes to LoginActivity whatever argument the page passes.
        call(web, "personageApprove", "");
        started(LoginActivity.class);
        TestSupport.logIn("13800000084");
        EventBus.getDefault().post(new LoginEvent(true));
        call(web, "personageApprove", "");
        Flow.awaitStarted(AuthenticationPersonalActivity.class);
        call(web, "identityApprove", "");
        Flow.awaitStarted(AuthenticationStoreActivity.class);
        // identityApprove asks the server for the application status with type shop before the
        // store screen opens.
        assertEquals("shop", TestSupport.server().lastParams("api/my/getApplyStatusByType").get("type"));
        // A stored id the server does not know gives the login toast instead of a screen.
        TestSupport.storeUser("no-such-user");
        call(web, "personageApprove", "");
        Flow.awaitToast("请先登录");
        // After a false LoginEvent the call goes to LoginActivity again.
        EventBus.getDefault().post(new LoginEvent(false));
        call(web, "identityApprove", "");
        started(LoginActivity.class);
    }
}
