/*
 * Tests the payment screen for a resource order the test server creates. open() logs in a new
 * user, creates the order and passes an OrderInfo carrying only its code and total price. The
 * first test checks that WeChat is preselected and pays through both channels, with the order
 * still unpaid afterwards. The second feeds Alipay result codes to the screen and checks that only
 * the success code leads to PaySuccessActivity, then checks that screen.
 */
package com.calriza.activitynew.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.calriza.Flow;
import com.calriza.PageBridge;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.activitynew.model.OrderInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllPaymentActivityTest {

    /** The payment screen for a resource order the server made for a new user; answers the order code. */
    private static AllPaymentActivity open(String phone, String[] code) {
        // The order code is returned through code[0], since the method's result is the activity.
        code[0] = TestSupport.server().createOrder("resource", TestSupport.logIn(phone), "空调维修指南", "9.90");
        // Gson fills only orderCode and totalPrice; every other OrderInfo field stays at its
        // default.
        OrderInfo order = new Gson().fromJson("{\"orderCode\":\"" + code[0] + "\",\"totalPrice\":\"9.90\"}", OrderInfo.class);
        return Robolectric.buildActivity(AllPaymentActivity.class, new Intent().putExtra("orderInfo", order)).setup().get();
    }

    @Test
    public void paysTheOrderCodeByWeChatOrAlipayWhichStayUnpaidHere() {
        String[] code = new String[1];
        AllPaymentActivity a = open("13800000046", code);
        assertEquals("支付", Flow.text(a, R.id.textView_title));
        // The total price is shown with a ¥ prefix.
        assertEquals("¥9.90", Flow.text(a, R.id.tv_price));
        CheckBox wechat = a.findViewById(R.id.cb_wechat_check), alipay = a.findViewById(R.id.cb_alipay_check);
        assertTrue(wechat.isChecked());

        Flow.click(a, R.id.tv_pay);
        // The pay request is asynchronous, so the test waits for the toast, then checks that the
        // WeChat pay call sent the order code.
        Flow.awaitToast("未安装微信客户端");
        assertEquals(code[0], TestSupport.server().lastParams("app/pay/WXPayForResource").get("orderId"));

        Flow.click(a, R.id.rl_alipay);
        assertTrue(alipay.isChecked());
        assertFalse(wechat.isChecked());
        Flow.click(a, R.id.tv_pay);
        Flow.awaitToast("支付失败");
        assertEquals(code[0], TestSupport.server().lastParams("app/pay/aliPayForResource").get("orderId"));
        // Neither attempt completes a payment, so the server still has the order as unpaid.
        assertEquals("unpaid", TestSupport.server().order(code[0]).get("state"));
    }

    @Test
    public void alipayStatusDecidesCancelFailureOrSuccess() throws Exception {
        AllPaymentActivity a = open("13800000047", new String[1]);
        // 9000 comes last because success finishes the activity; the cancel and failure codes must
        // leave it running.
        for (String status : new String[] {"6001", "4000", "9000"}) {
            // Each result code is handed to the activity's handler named mHandler, the way an
            // Alipay answer would arrive.
            PageBridge.alipay(a, "mHandler", status, "");
            if (!status.equals("9000")) {
                // 6001 gives the cancel toast, and any other non-success code, such as 4000, gives
                // the failure toast.
                assertEquals(status.equals("6001") ? "支付取消" : "支付失败", ShadowToast.getTextOfLatestToast());
                assertTrue(shadowOf(a).getNextStartedActivity() == null);
            }
        }
        // The success screen is started only once the looper advances, so 500 ms are run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Flow.started(PaySuccessActivity.class);
        assertTrue(a.isFinishing());

        PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class).setup().get();
        assertEquals("支付完成", Flow.text(done, R.id.textView_title));
        // The completion screen hides its back button, and tv_finish is the only way out.
        assertEquals(View.GONE, done.findViewById(R.id.layout_left).getVisibility());
        Flow.click(done, R.id.tv_finish);
        assertTrue(done.isFinishing());
    }
}
