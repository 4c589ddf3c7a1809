/*
 * Exercises the shared web screen, whose page depends on the "type" extra, together with the
 * bridge from page JavaScript to native code for payment, image choosing for the page's file
 * chooser, dialing, login and going back. PageBridge.call invokes a bridge method as the page
 * would, and PageBridge.url reads the last URL the web view loaded, including injected javascript:
 * calls. Payments use the test server's order records, and images come through the Pictures
 * helper's album and camera flows.
 */
package com.calriza.activitynew.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.calriza.Pictures;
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
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import static com.calriza.PageBridge.call;
import static com.calriza.Flow.started;
import static com.calriza.PageBridge.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharedWebActivityTest {

    static SharedWebActivity open(Intent intent) {
        return Robolectric.buildActivity(SharedWebActivity.class, intent).setup().get();
    }

    @Test
    public void eachTypeLoadsItsPage() {
        TestSupport.storeUser("8");
        // Pairs of type and expected URL, read two at a time. Most pages append the stored userId
        // 8; type 7 takes no query, 9 takes newsId, 10 takes userId and lessonId, and 11 loads the
        // urlPath extra unchanged.
        Object[] table = {1, HttpUrl.Home_School + "?userId=8", 2, HttpUrl.Home_Course + "?userId=8",
                4, HttpUrl.Home_Certificate + "?userId=8", 7, HttpUrl.Home_Industry, 9, HttpUrl.Home_Industry_detail + "?newsId=N1",
                10, HttpUrl.Home_Course_detail + "?userId=8&lessonId=L1", 11, "http://mall-api.example/x.html",
                100, HttpUrl.Mine_Resume + "?userId=8", 101, HttpUrl.Mine_Collection + "?userId=8",
                102, HttpUrl.Mine_Delivery_Record + "?userId=8", 103, HttpUrl.Mine_Expatriate_Record + "?userId=8",
                104, HttpUrl.Mine_Integral_Management + "?userId=8", 105, HttpUrl.Mine_Registration_Record + "?userId=8"};
        for (int i = 0; i < table.length; i += 2) {
            // Every intent carries all of the optional extras, so each type must ignore the ones
            // it does not use.
            Intent intent = new Intent().putExtra("type", (int) table[i]).putExtra("newsId", "N1").putExtra("lessonId", "L1")
                    .putExtra("urlPath", "http://mall-api.example/x.html");
            assertEquals(table[i + 1], url(open(intent).findViewById(R.id.xWebView)));
        }
    }

    @Test
    public void ordersArePaidByWeChatOrAlipayWhichStayUnpaidHereThenThePageHearsOfAPayment() throws Exception {
        String uid = TestSupport.logIn("13800000086");
        String order = TestSupport.server().createOrder("enroll", uid, "育婴师培训报名", "100");
        SharedWebActivity a = open(new Intent().putExtra("type", 2));
        WebView web = a.findViewById(R.id.xWebView);
        // The WeChat path calls the server's enroll payment endpoint and then stops because no
        // WeChat client is installed; the Alipay path also calls its endpoint and fails here.
        // Neither changes the order, which stays unpaid.
        call(web, "orderPay", order, "100", "wx");
        Flow.awaitToast("未安装微信客户端");
        assertEquals(order, TestSupport.server().lastParams("app/pay/WXPayForEnroll").get("orderId"));
        call(web, "orderPay", order, "100", "ali");
        Flow.awaitToast("支付失败");
        assertEquals(order, TestSupport.server().lastParams("app/pay/aliPayForEnroll").get("orderId"));
        assertEquals("unpaid", TestSupport.server().order(order).get("state"));

        // A PayBroadcast makes the activity call the page's paySuccess with the user id; the 500
        // ms idle lets the receiver and the load run.
        PayBroadcast.getInstance().sendBroadCast();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("javascript:paySuccess('" + uid + "')", url(web));
    }

    @Test
    public void picturesGoToThePagesFileChooserAndThePageDialsLogsInAndGoesBack() throws Exception {
        // Camera permission is granted up front so the camera round does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SharedWebActivity a = open(new Intent().putExtra("type", 100));
        WebView web = a.findViewById(R.id.xWebView);
        // One slot per round; each round registers a fresh file chooser callback before selectImg.
        // Round 0 picks from the album and round 1 takes a photo, and each must deliver a
        // non-empty file.
        final Uri[][] chosen = new Uri[2][];
        for (int i = 0; i < 2; i++) {
            final int n = i;
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[n] = uris, null);
            call(web, "selectImg");
            assertTrue(Pictures.menu().isShowing());
            if (i == 0) {
                Pictures.pickFromAlbum(a, Pictures.png("album.png", Color.RED));
            } else {
                Pictures.takeWithCamera(a, Color.BLUE);
            }
            TestSupport.await(() -> chosen[n] != null);
            assertTrue(new File(chosen[n][0].getPath()).length() > 0);
        }
        // telePhone starts an activity with a tel: URI, isLogin opens LoginActivity, and goBack
        // finishes the activity.
        call(web, "telePhone", "10086");
        assertEquals("tel:10086", shadowOf(a).getNextStartedActivity().getDataString());
        call(web, "isLogin", "");
        started(LoginActivity.class);
        call(web, "goBack");
        assertTrue(a.isFinishing());
    }

    @Test
    public void aCancelledPickStillAnswersThePagesFileChooser() throws Exception {
        SharedWebActivity a = open(new Intent().putExtra("type", 100));
        WebView web = a.findViewById(R.id.xWebView);
        final boolean[] answered = {false};
        // The callback records whether it received null, which is how a cancelled pick must answer
        // the page.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> answered[0] = uris == null, null);
        call(web, "selectImg");
        // bt_select starts a picker for result; returning RESULT_CANCELED with no data must still
        // call the chooser callback so the page is not left waiting.
        Pictures.menu().getContentView().findViewById(R.id.bt_select).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(answered[0]);
    }
}
