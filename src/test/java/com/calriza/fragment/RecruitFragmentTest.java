/*
 * Checks the recruitment tab's WebView inside MainActivity. The page URL carries the current user
 * id and is rebuilt on resume. Bridge calls from the page open a detail screen and the login
 * screen. The tab bar shows only while the job home page is starting. The test drives the
 * WebViewClient directly through onPageStarted, so no real page loads.
 */
package com.calriza.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calriza.Flow;
import com.calriza.PageBridge;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.activity.LoginActivity;
import com.calriza.activity.MainActivity;
import com.calriza.activitynew.activity.SharedWebWithHeadActivity;
import com.calriza.client.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.calriza.PageBridge.call;
import static com.calriza.Flow.started;
import static com.calriza.PageBridge.url;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RecruitFragmentTest {
    /**
     * The detail URL the page hands to laborPage; the detail screen must load exactly this URL.
     */
    private static final String DETAIL = "http://mall-api.example/html/bingsheng2/recruitment/jobDetail.html?id=5";

    private static WebView page(MainActivity main) {
        return PageBridge.fragment(main, RecruitFragment.class).getView().findViewById(R.id.xWebView);
    }

    @Test
    public void jobHomeGetsTheUserIdAndOpensDetailsAndLogin() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        WebView web = page(main);
        // When logged out the userId parameter is empty. After login, the URL changes only once
        // the activity resumes.
        assertEquals(HttpUrl.Home_Recruit + "?userId=", url(web));
        String uid = TestSupport.logIn("13800000085");
        controller.pause().resume();
        assertEquals(HttpUrl.Home_Recruit + "?userId=" + uid, url(web));

        call(web, "laborPage", DETAIL);
        SharedWebWithHeadActivity detail = Flow.next(SharedWebWithHeadActivity.class);
        assertEquals(DETAIL, url(detail.findViewById(R.id.xWebView)));
        call(web, "isLogin");
        started(LoginActivity.class);
    }

    @Test
    public void theTabBarShowsOnlyOnTheJobHomePageAndResumeReopensTheLastPage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        WebView web = page(main);
        WebViewClient client = org.robolectric.Shadows.shadowOf(web).getWebViewClient();
        // Only URLs containing jobHome.html may show the tab bar, whatever their query. The list
        // therefore mixes home URLs with and without extra parameters and two other pages, and
        // each is checked right after its onPageStarted.
        String[] pages = {DETAIL, HttpUrl.Home_Recruit + "?userId=", "http://mall-api.example/html/bingsheng2/recruitment/myResume.html?userId=",
                HttpUrl.Home_Recruit + "?userId=3&p=2"};
        for (String page : pages) {
            client.onPageStarted(web, page, null);
            assertEquals(page, page.contains("jobHome.html") ? View.VISIBLE : View.GONE, main.findViewById(R.id.tablayout).getVisibility());
        }
        String list = "http://mall-api.example/html/bingsheng2/recruitment/jobList.html";
        // A resume reloads the last page started, here the job list, rather than the home URL.
        client.onPageStarted(web, list, null);
        controller.pause().resume();
        assertEquals(list, url(web));
    }
}
