/*
 * Exercises PaymentActivity and the payment handlers of the two web pages against the test server.
 * open builds the pay screen from an order id, a fixed price and an order type. str decrypts the
 * str parameter the server last received on a path, so a test can compare what was posted with the
 * order it expects. The tests cover the endpoint used for each type and channel, the result status
 * codes on each screen, and the pay broadcast that leads to PayFinishActivity. PAID is fed in as
 * the body of a successful Alipay result.
 */
package com.calriza.activity;

import android.content.Intent;
import android.os.Looper;

import com.base.maxb.base.AESUtils;
import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.activity.mine.PayFinishActivity;
import com.calriza.activitynew.activity.SharedWebActivity;
import com.calriza.activitynew.activity.ShopWebActivity;
import com.calriza.broadcast.PayBroadcast;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static com.calriza.PageBridge.alipay;
import static com.calriza.Flow.started;
import static com.calriza.PageBridge.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
    /** What Alipay's PayTask answers with a paid order. */
    private static final String PAID = "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\",\"app_id\":\"1\","
            + "\"auth_app_id\":\"1\",\"charset\":\"utf-8\",\"timestamp\":\"2026-12-17 16:00:00\",\"out_trade_no\":\"C1\","
            + "\"total_amount\":\"9.90\",\"trade_no\":\"2\"},\"sign\":\"s\",\"sign_type\":\"RSA2\"}";

    /**
     * The price is always 9.90, the same amount as the orders the tests create; type chooses the
     * endpoint family (1 service, 2 store, 3 paper, as the table below shows).
     */
    private static PaymentActivity open(String orderId, int type) {
        return Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("orderId", orderId).putExtra("price", "9.90").putExtra("type", type)).setup().get();
    }

    /** The server's reading of the str parameter last sent to the path. */
    private static String str(String path) {
        // Read before decryption; if the path was never posted the map is null and str returns
        // null, which the await loops treat as not sent yet.
        Map<String, String> params = TestSupport.server().lastParams(path);
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AESUtils.KEY.getBytes("UTF-8"), "AES"));
            // The value is Base64-decoded, then AES/ECB/PKCS5 decrypted with the app's own
            // AESUtils key, so the app must encrypt the same way when it posts.
            return params == null ? null : new String(c.doFinal(Base64.getDecoder().decode(params.get("str"))), "UTF-8");
        } catch (Exception e) {
            // A decoding or padding error fails the test; it is not treated as a value that has
            // not arrived yet.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aStoreOrderStaysUnpaidHereAndAPaidOneEndsOnPayFinish() throws Exception {
        String order = TestSupport.server().createOrder("store", TestSupport.logIn("13800000088"), "机器人配件", "9.90");
        // Type 2 is the store order type, matching the order created on the line above.
        PaymentActivity a = open(order, 2);
        assertEquals("支付 ￥9.90", Flow.text(a, R.id.tv_tob_title) + " " + Flow.text(a, R.id.tv_price));
        // The first commit uses the default channel, which the server records as the wechat pay
        // type.
        Flow.click(a, R.id.tv_commit);
        TestSupport.await(() -> "wechat".equals(TestSupport.server().order(order).get("payType")));
        // After switching to Alipay and committing again, the call reports failure; the server
        // then shows alipay as the pay type but the order is still unpaid, and the screen stays
        // open.
        Flow.click(a, R.id.rl_alipay);
        Flow.click(a, R.id.tv_commit);
        Flow.awaitToast("支付失败");
        assertEquals("unpaid alipay", TestSupport.server().order(order).get("state") + " " + TestSupport.server().order(order).get("payType"));
        assertFalse(a.isFinishing());

        // The pay broadcast alone, with no payment recorded on the server, must close the pay
        // screen and open PayFinishActivity.
        PayBroadcast.getInstance().sendBroadCast();
        assertTrue(a.isFinishing());
        PayFinishActivity done = Flow.next(PayFinishActivity.class);
        assertEquals("支付完成", Flow.text(done, R.id.textView_title));
        // The order button starts MainActivity; the finish button only closes the done screen.
        Flow.click(done, R.id.tv_order);
        started(MainActivity.class);
        Flow.click(done, R.id.tv_finish);
        assertTrue(done.isFinishing());
    }

    @Test
    public void eachTypeAndChannelPostsItsEndpointWithTheEncryptedOrder() throws Exception {
        String uid = TestSupport.logIn("13800000089");
        String service = TestSupport.server().createOrder("service", uid, "机器人保养", "9.90");
        String store = TestSupport.server().createOrder("store", uid, "机器人配件", "9.90");
        String paper = "{\"price\":\"9.90\",\"testParperId\":\"1\",\"userId\":\"" + uid + "\"}";
        // Each row has five entries: type, the order id given to the screen, the expected
        // decrypted str, the wechat path and the Alipay path. For type 3 the screen gets id 1, but
        // the expected str is a JSON body holding price, paper id and user id.
        Object[] table = {1, service, service, "api/pay/WXPayForOrder", "api/pay/aliPayForOrder",
                2, store, store, "api/pay/WXPayForCsOrder", "api/pay/aliPayForCsOrder",
                3, "1", paper, "api/pay/WXPayForTestParper", "api/pay/aliPayForTestParper"};
        for (int i = 0; i < table.length; i += 5) {
            for (int channel = 0; channel < 2; channel++) {
                // Each channel gets a fresh screen. Channel 0 keeps the default and channel 1
                // selects Alipay first, so table[i + 3 + channel] is the matching path; for
                // example, i = 5 and channel 1 give table[9], the store Alipay path.
                PaymentActivity a = open((String) table[i + 1], (int) table[i]);
                if (channel == 1) {
                    Flow.click(a, R.id.rl_alipay);
                }
                Flow.click(a, R.id.tv_commit);
                String path = (String) table[i + 3 + channel], sent = (String) table[i + 2];
                // JSON bodies are compared as parsed maps, so key order does not matter; plain ids
                // are compared as strings. str(path) stays null until the request arrives.
                TestSupport.await(() -> str(path) != null && (sent.startsWith("{")
                        ? new Gson().fromJson(sent, Map.class).equals(new Gson().fromJson(str(path), Map.class)) : sent.equals(str(path))));
            }
        }
    }

    @Test
    public void resultStatusesOnEachPayScreen() throws Exception {
        String uid = TestSupport.logIn("13800000090");
        String paid = TestSupport.server().createOrder("service", uid, "机器人保养", "9.90");
        // The order is already paid on the server before the screen opens, so committing is
        // refused with a toast.
        TestSupport.server().notifyPaid(paid);
        PaymentActivity a = open(paid, 1);
        Flow.click(a, R.id.tv_commit);
        Flow.awaitToast("订单已支付");
        // On this screen both 6001 and 4000 give the failure toast; ShadowToast.reset ensures the
        // toast checked comes from this round.
        for (String status : new String[] {"6001", "4000"}) {
            ShadowToast.reset();
            alipay(a, "mHandler_pay", status, "");
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        }
        // Status 9000 with the paid body moves on to PayFinishActivity.
        alipay(a, "mHandler_pay", "9000", PAID);
        started(PayFinishActivity.class);

        SharedWebActivity web = Robolectric.buildActivity(SharedWebActivity.class).setup().get();
        ShopWebActivity shop = Robolectric.buildActivity(ShopWebActivity.class).setup().get();
        // Unlike the pay screen, the web pages tell a cancel (6001) apart from a failure (4000).
        for (android.app.Activity page : new android.app.Activity[] {web, shop}) {
            alipay(page, "mHandler", "6001", "");
            assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
            alipay(page, "mHandler", "4000", "");
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
            alipay(page, "mHandler", "9000", PAID);
            // The success call reaches the page after a delay; 500 ms of main looper time lets it
            // run, and then the web view's last url must call paySuccess with the user id.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals("javascript:paySuccess('" + uid + "')", url(page.findViewById(R.id.xWebView)));
        }
    }
}
