/*
 * Tests ESWebActivity by its "type" extra: which URL its WebView with id web loads, that the
 * page's payment calls start LoginActivity until a user is stored and PaymentActivity after, and
 * that a link to another host goes to an ACTION_VIEW intent instead of being loaded in the
 * WebView.
 */
package com.calriza.webviewactivity.home;

import android.content.Intent;
import android.webkit.WebView;

import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.activity.LoginActivity;
import com.calriza.activity.PaymentActivity;
import com.calriza.client.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.calriza.PageBridge.call;
import static com.calriza.PageBridge.follows;
import static com.calriza.Flow.started;
import static com.calriza.PageBridge.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ESWebActivityTest {

    /**
     * Each call builds a fresh activity whose intent carries only "type", so anything else the
     * page needs comes from stored state.
     */
    private static ESWebActivity open(int type) {
        return Robolectric.buildActivity(ESWebActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    @Test
    public void eachTypeLoadsItsPage() {
        TestSupport.storeUser("8");
        // Flat table of alternating type and expected URL, read two entries at a time. Types 1 and
        // 2 append the userId 8 stored above, type 3 loads the same page as type 2 without a
        // userId, and 103 and 106 append it to HttpUrl's record pages.
        Object[] table = {1, HttpUrl.lastWebUrl + "html/bingsheng1/enterpriseService.html?userId=8",
                2, HttpUrl.lastWebUrl + "html/bingshegn1/src/examination.html?userId=8", 3, HttpUrl.lastWebUrl + "html/bingshegn1/src/examination.html",
                103, HttpUrl.Mine_Expatriate_Record + "?userId=8", 106, HttpUrl.Mine_Consumption_Record + "?userId=8"};
        for (int i = 0; i < table.length; i += 2) {
            // The cast unboxes the Integer key, and assertEquals compares the expected String and
            // the loaded URL with equals.
            assertEquals(table[i + 1], url(open((int) table[i]).findViewById(R.id.web)));
        }
    }

    @Test
    public void payingAsksForLoginFirstThenOpensThePaymentScreen() throws Exception {
        // No user is stored yet in this test, so both payment calls that follow are expected to
        // end in a LoginActivity start.
        ESWebActivity a = open(2);
        WebView web = a.findViewById(R.id.web);
        call(web, "openPay", "20.00", "1");
        started(LoginActivity.class);
        call(web, "pay", "C7", "9.90");
        started(LoginActivity.class);
        // The user is stored only after the activity exists, and the repeated openPay then
        // succeeds, so the login check reads the stored user when the call is made, not when the
        // activity is created.
        TestSupport.storeUser("8");
        call(web, "openPay", "20.00", "1");
        Intent pay = started(PaymentActivity.class);
        // openPay takes price first, then order id: openPay("20.00", "1") gives orderId "1", price
        // "20.00" and type 3. pay takes order id first and gives type 2. A missing type would show
        // as 0.
        assertEquals("1 20.00 3", pay.getStringExtra("orderId") + " " + pay.getStringExtra("price") + " " + pay.getIntExtra("type", 0));
        call(web, "pay", "C7", "9.90");
        pay = started(PaymentActivity.class);
        assertEquals("C7 9.90 2", pay.getStringExtra("orderId") + " " + pay.getStringExtra("price") + " " + pay.getIntExtra("type", 0));
        // toLogin starts LoginActivity even though a user is now stored.
        call(web, "toLogin");
        started(LoginActivity.class);
    }

    @Test
    public void opensLinksOfOtherSitesInTheBrowser() {
        // Type 103 loads a different page, yet a URL under HttpUrl.Mine_Consumption_Record is
        // still kept in the WebView, while the example.org link is refused.
        ESWebActivity a = open(103);
        WebView web = a.findViewById(R.id.web);
        assertTrue(follows(web, HttpUrl.Mine_Consumption_Record));
        assertFalse(follows(web, "http://example.org/pay.html"));
        // The refused link is expected as the next started intent, with ACTION_VIEW and that URL
        // as its data.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://example.org/pay.html", view.getAction() + " " + view.getDataString());
    }
}
