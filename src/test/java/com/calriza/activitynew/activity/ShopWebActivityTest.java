/*
 * Tests ShopWebActivity, the mall page screen, against the TestSupport test server. The first test
 * logs in and creates an unpaid order. It then drives the page bridge in sequence on one activity:
 * WeChat and Alipay payment, a payment broadcast, a login check and going back. The second test
 * checks that a pause and resume leaves the WebView on the page last reported as started, when
 * that page has no query.
 */
package com.calriza.activitynew.activity;

import android.os.Looper;
import android.webkit.WebView;

import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.activity.LoginActivity;
import com.calriza.broadcast.PayBroadcast;
import com.calriza.client.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.calriza.PageBridge.call;
import static com.calriza.Flow.started;
import static com.calriza.PageBridge.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopWebActivityTest {

    @Test
    public void theMallPaysItsOrdersTellsThePageOfAPaymentLogsInAndGoesBack() throws Exception {
        String uid = TestSupport.logIn("13800000087");
        String order = TestSupport.server().createOrder("shop", uid, "扫地机器人", "1999");
        ShopWebActivity a = Robolectric.buildActivity(ShopWebActivity.class).setup().get();
        WebView web = a.findViewById(R.id.xWebView);
        // The home URL carries the logged-in user id, so logIn has to run before the activity is
        // set up.
        assertEquals(HttpUrl.Home_Shop + "?userId=" + uid, url(web));
        call(web, "orderPay", order, "1999", "wx");
        Flow.awaitToast("未安装微信客户端");
        // Although the toast reports no WeChat client, the server has still recorded a weChatPay
        // request for this order.
        assertEquals(order, TestSupport.server().lastParams("app/pay/item/weChatPay").get("orderId"));
        call(web, "orderPay", order, "1999", "ali");
        Flow.awaitToast("支付失败");
        assertEquals(order, TestSupport.server().lastParams("app/pay/item/aliPay").get("orderId"));
        // Neither failed payment changes the order, so its state stays unpaid.
        assertEquals("unpaid", TestSupport.server().order(order).get("state"));

        PayBroadcast.getInstance().sendBroadCast();
        // The broadcast reaches the page through work on the main looper, so the looper is idled
        // before the URL is read; the page then gets paySuccess with the user id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("javascript:paySuccess('" + uid + "')", url(web));
        call(web, "isLogin");
        started(LoginActivity.class);
        call(web, "goBack");
        assertTrue(a.isFinishing());
    }

    @Test
    public void resumingOnAPageWithNoQueryReloadsThatPage() {
        TestSupport.storeUser("8");
        ActivityController<ShopWebActivity> c = Robolectric.buildActivity(ShopWebActivity.class).setup();
        WebView web = c.get().findViewById(R.id.xWebView);
        String page = "http://mall-api.example/html/bingsheng2/shop/goodsList.html";
        // Reports this URL as started to the activity's own WebViewClient, as a navigation would,
        // so the resume below has a current page to go back to.
        shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
        c.pause().resume();
        // The page has no query string, and after resume the WebView shows it unchanged rather
        // than the home URL with userId.
        assertEquals(page, url(web));
    }
}
