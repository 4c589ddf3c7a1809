/*
 * Stores user 7, starts the housekeeping order screen and checks that its web view loads the order
 * list page with that userId. Calling the page's openDetail bridge with an order id must start
 * OrdetailWebActivity, whose web view loads the detail page with that id as oid.
 */
package com.calriza.activitynew.activity;

import android.webkit.WebView;

import com.calriza.PageBridge;
import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.webviewactivity.OrdetailWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HousekeepingOrderActivityTest {

    @Test
    public void listsTheUsersOrdersAndOpensADetail() throws Exception {
        TestSupport.storeUser("7");
        HousekeepingOrderActivity activity = Robolectric.buildActivity(HousekeepingOrderActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.xWebView);
        assertEquals("http://mall-api.example/html/bingshegn1/src/orderList.html?userId=7", PageBridge.url(web));

        PageBridge.call(web, "openDetail", "A100");

        OrdetailWebActivity detail = Flow.next(OrdetailWebActivity.class);
        assertEquals("http://mall-api.example/html/bingshegn1/src/orderDetail.html?oid=A100",
                PageBridge.url((WebView) detail.findViewById(R.id.xWebView)));
    }
}
