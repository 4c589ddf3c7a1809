/*
 * Drives SharedWebWithHeadActivity through its page bridge. The activity is built with a type
 * extra and a URL extra. The test then calls named page functions on its WebView and checks which
 * screen each call starts and with what extras. All three calls share one activity and WebView,
 * and each start is checked with started before the next call is made.
 */
package com.calriza.activitynew.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.calriza.R;
import com.calriza.activity.LoginActivity;
import com.calriza.activity.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.calriza.PageBridge.call;
import static com.calriza.Flow.started;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SharedWebWithHeadActivityTest {

    @Test
    public void openPayAndPayOpenThePaymentScreenAndToLoginTheLogin() throws Exception {
        SharedWebWithHeadActivity a = Robolectric.buildActivity(SharedWebWithHeadActivity.class,
                new Intent().putExtra("type", 11).putExtra("urlPath", "http://mall-api.example/x.html?id=5")).setup().get();
        WebView web = a.findViewById(R.id.xWebView);
        call(web, "openPay", "20.00", "1");
        Intent pay = started(PaymentActivity.class);
        // openPay takes the price first and the order id second, so calling it with "20.00", "1"
        // yields orderId 1, price 20.00 and payment type 3.
        assertEquals("1 20.00 3", pay.getStringExtra("orderId") + " " + pay.getStringExtra("price") + " " + pay.getIntExtra("type", 0));
        call(web, "pay", "C7", "9.90");
        pay = started(PaymentActivity.class);
        // pay takes the order id first, unlike openPay, and its payment screen gets type 2 instead
        // of 3.
        assertEquals("C7 9.90 2", pay.getStringExtra("orderId") + " " + pay.getStringExtra("price") + " " + pay.getIntExtra("type", 0));
        call(web, "toLogin");
        started(LoginActivity.class);
    }
}
