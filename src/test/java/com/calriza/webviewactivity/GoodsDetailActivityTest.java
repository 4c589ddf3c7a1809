/*
 * Tests GoodsDetailActivity's WebView bridge for a logged-in user with one default address. It
 * covers the share data the page hands over, picking an address in MineAddressActivity and pushing
 * it back into the page as JavaScript, and the pay, shop and login calls. Separate tests check
 * that the WebView resumes with the screen and that links to other hosts go to the browser.
 * PageBridge.call makes the named bridge call as the page would, and PageBridge.url reads what the
 * WebView last loaded.
 */
package com.calriza.webviewactivity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.calriza.Flow;
import com.calriza.PageBridge;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.activity.LoginActivity;
import com.calriza.activity.PaymentActivity;
import com.calriza.activity.mine.MineAddressActivity;
import com.calriza.client.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    @Test
    public void sharesPicksAnAddressForThePagePaysAndOpensTheShop() throws Exception {
        String uid = TestSupport.logIn("13800000903");
        // The address is inserted on the server first, so the address list later shows exactly one
        // row.
        assertTrue(Flow.post(HttpUrl.INSERTADDRESS, "userId", uid, "name", "张三", "phone", "13900000000", "area", "杭州市西湖区",
                "detail", "文三路1号", "isDefault", "1", "longitude", "120.13", "latitude", "30.28").isStatus());

        ActivityController<GoodsDetailActivity> controller =
                Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("id", "1")).setup();
        GoodsDetailActivity page = controller.get();
        String url = "http://mall-api.example/housekeeping/src/serviceDetails.html?userId=" + uid + "&serviceGoodId=1";
        // The page URL is built from the logged-in user id and the id extra.
        assertEquals(url, PageBridge.url(page));
        PageBridge.call(page, "shard", "日常保洁", "http://mall-api.example/img/good/1.png", "三小时上门");
        // The chooser wraps a send intent whose subject is the title from shard and whose text is
        // the summary, a newline and the page URL.
        page.findViewById(R.id.textView_right).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("日常保洁|三小时上门\n" + url, send.getStringExtra(Intent.EXTRA_SUBJECT) + "|" + send.getStringExtra(Intent.EXTRA_TEXT));

        PageBridge.call(page, "openAddress");
        // openAddress starts the address book for a result, with request code 111 and type 2.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(111 + " " + 2, pick.requestCode + " " + pick.intent.getIntExtra("type", 0));
        // The detail screen is paused while the address screen is in front, as in a real run, and
        // is resumed after the result arrives.
        controller.pause();
        MineAddressActivity book = Robolectric.buildActivity(MineAddressActivity.class, pick.intent).setup().get();
        RecyclerView rows = book.findViewById(R.id.rcy_address);
        TestSupport.await(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        // The two activities are built separately, so the address screen's result code and intent
        // are handed to the detail screen by hand.
        shadowOf(page).receiveResult(pick.intent, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        controller.resume();
        // The chosen address reaches the page as a setAndroidAddress call with latitude,
        // longitude, name, phone, and area joined to detail.
        assertEquals("javascript:setAndroidAddress('30.28','120.13','张三','13900000000','杭州市西湖区文三路1号')", PageBridge.url(page));

        PageBridge.call(page, "pay", "S100", "120.00");
        Intent pay = Flow.started(PaymentActivity.class);
        // pay passes the order id and price through unchanged and adds type 1.
        assertEquals("S100 120.00 1", pay.getStringExtra("orderId") + " " + pay.getStringExtra("price") + " " + pay.getIntExtra("type", 0));
        PageBridge.call(page, "openShop", "1");
        assertEquals("1", Flow.started(ShopWebActivity.class).getStringExtra("id"));
        PageBridge.call(page, "login");
        Flow.started(LoginActivity.class);
    }

    @Test
    public void resumesThePageWhenTheScreenResumes() {
        ActivityController<GoodsDetailActivity> controller =
                Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("id", "1")).setup().pause().resume();
        assertTrue(shadowOf((WebView) controller.get().findViewById(R.id.web)).wasOnResumeCalled());
    }

    @Test
    public void opensLinksOfOtherSitesInTheBrowser() {
        GoodsDetailActivity page = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("id", "1")).setup().get();
        WebView web = page.findViewById(R.id.web);
        // follows tells whether the WebView keeps a link itself: its own page URL stays in the
        // WebView, while another host's link is refused and opened with ACTION_VIEW.
        assertTrue(PageBridge.follows(web, PageBridge.url(page)));
        assertFalse(PageBridge.follows(web, "http://example.org/pay.html"));
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://example.org/pay.html", view.getAction() + " " + view.getDataString());
    }
}
