/*
 * Starts the agreement screen once for each type from 1 to 5 and checks its title and page. The
 * expected table is indexed by type - 1, so type 3 reads row 2 and expects the "rule" page. Types
 * 1 and 2 load the same "register" page under different titles.
 */
package com.calriza.activitynew.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.calriza.Flow;
import com.calriza.PageBridge;
import com.calriza.R;
import com.calriza.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SharedAgreementActivityTest {

    @Test
    public void eachTypeHasItsTitleAndPage() {
        String[][] expected = {
                {"服务协议", "register"}, {"注册协议", "register"}, {"服务详情规则", "rule"},
                {"常见问题", "questions"}, {"关于我们", "aboutus"}};
        for (int type = 1; type <= 5; type++) {
            Intent intent = new Intent(TestSupport.context(), SharedAgreementActivity.class).putExtra("type", type);
            SharedAgreementActivity activity = Robolectric.buildActivity(SharedAgreementActivity.class, intent).setup().get();
            assertEquals(expected[type - 1][0], Flow.text(activity, R.id.textView_title));
            assertEquals("http://mall-api.example/html/bingshegn1/src/agreeMent.html?type=" + expected[type - 1][1],
                    PageBridge.url((WebView) activity.findViewById(R.id.xWebView)));
        }
    }
}
