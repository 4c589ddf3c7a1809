/*
 * Tests ShopWebActivity's shop page and its follow button. It covers the page URL with user and
 * shop ids, the isFollow bridge call setting or hiding the button, the openGood and openMap calls,
 * and the follow toggle, which needs login and follows the server's answer. tapFollow clicks the
 * button and waits until OkHttpClientManager's client has no running or queued call, then returns
 * the label.
 */
package com.calriza.webviewactivity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.base.maxb.client.moudle.OkHttpClientManager;
import com.calriza.Flow;
import com.calriza.PageBridge;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.activity.GeographicalMapActivity;
import com.calriza.activity.LoginActivity;

import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopWebActivityTest {

    private ShopWebActivity open(String shopId) {
        TestSupport.server();
        return Robolectric.buildActivity(ShopWebActivity.class, new Intent().putExtra("id", shopId)).setup().get();
    }

    /** Taps 关注 and waits until the app has its answer. */
    private static String tapFollow(ShopWebActivity shop) throws Exception {
        // Idling first lets work queued while the screen opened finish before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        shop.findViewById(R.id.textView_right).performClick();
        // The shared client is a private static field, read by reflection to reach its Dispatcher.
        // Its call counts reaching zero is how the test knows the follow request has finished.
        Field field = OkHttpClientManager.class.getDeclaredField("CLIENT");
        field.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) field.get(null)).getDispatcher();
        TestSupport.await(() -> calls.getRunningCallCount() + calls.getQueuedCallCount() == 0);
        return Flow.text(shop, R.id.textView_right);
    }

    @Test
    public void showsTheFollowStateOfThePageAndOpensAGoodAndTheMap() throws Exception {
        String uid = TestSupport.logIn("13800000904");
        ShopWebActivity shop = open("1");
        assertEquals("http://mall-api.example/housekeeping/src/facilitator.html?userId=" + uid + "&shopId=1", PageBridge.url(shop));
        TextView follow = shop.findViewById(R.id.textView_right);
        assertEquals("关注", follow.getText().toString());
        // Code 1 shows the 取消关注 label, 2 shows 关注, and 0 hides the button.
        PageBridge.call(shop, "isFollow", "1");
        assertEquals("取消关注", follow.getText().toString());
        PageBridge.call(shop, "isFollow", "2");
        assertEquals("关注", follow.getText().toString());
        PageBridge.call(shop, "isFollow", "0");
        assertEquals(View.GONE, follow.getVisibility());
        PageBridge.call(shop, "openGood", "1");
        assertEquals("1", Flow.started(GoodsDetailActivity.class).getStringExtra("id"));
        // Latitude, longitude and radius arrive as the la, lon and km extras.
        PageBridge.call(shop, "openMap", 30.2799, 120.131, 3);
        Intent map = Flow.started(GeographicalMapActivity.class);
        assertEquals("30.2799 120.131 3", map.getDoubleExtra("la", 0) + " " + map.getDoubleExtra("lon", 0) + " " + map.getIntExtra("km", 0));
    }

    @Test
    public void followAsksForLoginThenTogglesOnTheServer() throws Exception {
        ShopWebActivity shop = open("2");
        // When logged out, the tap leaves the label unchanged and opens login. After login, each
        // tap flips the label once the server answers.
        assertEquals("关注", tapFollow(shop));
        Flow.started(LoginActivity.class);
        String uid = TestSupport.logIn("13800000905");
        assertEquals("取消关注", tapFollow(shop));
        Map<String, String> sent = TestSupport.server().lastParams("api/home/followShop");
        // The follow request names both the shop and the user.
        assertEquals("2 " + uid, sent.get("shopId") + " " + sent.get("userId"));
        assertEquals("关注", tapFollow(shop));
        assertEquals("取消关注", tapFollow(shop));
        // A shop the server does not know: the answer fails and the button stays.
        assertEquals("关注", tapFollow(open("99")));
    }
}
