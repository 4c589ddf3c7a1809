/*
 * Drives the main screen's fourth tab under Robolectric against the TestSupport server. It checks
 * the profile header, where each row leads when logged in or out, the certification toasts, and
 * that answers arriving after the screen is destroyed cause no error. mine builds the activity and
 * selects the tab. tap clicks a row and reduces the started intent to a "ShortName type" string so
 * rows can be compared against a table. upload posts a generated picture and blocks until its
 * callback supplies a URL, which the avatar update and apply then reuse. Server state is set
 * through Flow.post and server().review before the screen is built or resumed, so the tab reads it
 * when it loads.
 */
package com.calriza.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.ImageView;

import com.base.maxb.client.moudle.OkHttpClientManager;
import com.calriza.Flow;
import com.calriza.Pictures;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.activity.MainActivity;
import com.calriza.activity.mine.MineGongchengshiActivity;
import com.calriza.activity.mine.PeasonActivity;
import com.calriza.activitynew.activity.AuthenticationPersonalActivity;
import com.calriza.activitynew.activity.AuthenticationStoreActivity;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.ResponsBean;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Row ids in the order the first test's screens table expects: entry i of that table names the
     * screen opened by LOGIN_ROWS[i], so both arrays must keep the same length and order. The
     * logged-out test taps every one of them and expects the login screen.
     */
    private static final int[] LOGIN_ROWS = {R.id.layout_person_information, R.id.layout_personal_authentication,
            R.id.layout_setting, R.id.layout_platform_entry, R.id.layout_expenses_record,
            R.id.layout_point_management, R.id.layout_resume, R.id.layout_resume_collection,
            R.id.layout_delivery_record, R.id.layout_expatriate_record, R.id.layout_registration_record,
            R.id.layout_housekeeping_order, R.id.layout_address_management, R.id.layout_document_collection,
            R.id.tv_gongchengshi, R.id.layout_download_video, R.id.layout_download_document,
            R.id.layout_my_comment, R.id.layout_my_focus};

    /** The main screen on its 我的 tab. */
    public static MainActivity mine(ActivityController<MainActivity> controller) {
        // setup runs create, start and resume. Index 3 is the fourth tab. Idling the main looper
        // lets the tab switch and any posted work finish before callers read views.
        MainActivity main = controller.setup().get();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps a row and answers "Screen type" for the screen it opened. */
    private static String tap(MainActivity main, int id) {
        Flow.click(main, id);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The regex drops everything up to the last dot, so a component such as
        // .activity.mine.PeasonActivity becomes PeasonActivity. A missing type extra reads as 0,
        // giving for example "SetActivity 0".
        return next.getComponent().getShortClassName().replaceFirst(".*\\.", "") + " " + next.getIntExtra("type", 0);
    }

    private static String upload() throws IOException {
        // A one-element array lets the callback store the URL in a final local; null means no
        // answer has arrived yet.
        final String[] url = {null};
        // Sends a generated blue PNG named card under the form field file; the url in the answer
        // is what later requests pass as image fields.
        OkHttpClientManager.postAsyn(HttpUrl.UPLOADFILE, new OkHttpClientManager.ResultCallback<ResponsBean>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(ResponsBean response) {
                url[0] = response.getUrl();
            }
        }, Pictures.png("card", Color.BLUE), "file");
        // Blocks until onResponse has stored a non-null URL.
        TestSupport.await(() -> url[0] != null);
        return url[0];
    }

    /** Confirms the 联系客服 dialog the screen shows and checks that it dials the service line. */
    public static void dialsTheServiceLine(Activity screen) {
        // Takes the most recently shown dialog, so this must be called right after the action that
        // opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您是否确认联系客服?", ((android.widget.TextView) dialog.findViewById(R.id.content)).getText().toString());
        // Submitting is expected to start a dial intent rather than place a call, hence the
        // ACTION_DIAL and tel: data checks.
        dialog.findViewById(R.id.submit).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10000000000", dial.getDataString());
    }

    /** An application as the authentication screens send it: "user" (personal) or "shop" (engineer). */
    private static void apply(String uid, String type, String picture) {
        // Any type other than "user" is sent as a shop application. A user application goes to
        // PEASONAUTHEN with servicepersonnelId 3 and isStudent 1; a shop application goes to
        // SHOPAUTHEN with typeNameIds 1 and isStudent 0. Both ID image fields carry the same
        // uploaded picture.
        boolean user = type.equals("user");
        assertTrue(Flow.post(user ? HttpUrl.PEASONAUTHEN : HttpUrl.SHOPAUTHEN, "userId", uid, "userName", "王强",
                "idCard", "110101199001011234", "phone", "13900000000", "idCardImgP", picture, "idCardImgN", picture,
                user ? "servicepersonnelId" : "typeNameIds", user ? "3" : "1",
                "isStudent", user ? "1" : "0").isStatus());
    }

    @Test
    public void headerShowsTheProfileAndEachRowOpensItsScreen() throws IOException {
        // Login, avatar upload, nickname change and approval of the personal application all
        // happen before the activity is built, so the tab's first load already sees them.
        String uid = TestSupport.logIn("13800000761");
        String head = upload();
        Flow.post(HttpUrl.REVISEUSERDETAIL, "userId", uid, "userNickName", "小明", "headImgUrl", head);
        apply(uid, "user", head);
        TestSupport.server().review(uid, "user", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = mine(controller);
        // The header fills in asynchronously, so the test waits for the name and the avatar
        // drawable instead of reading them straight after setup.
        TestSupport.await(() -> Flow.text(main, R.id.textView_name).equals("小明"));
        // The description reflects the approved personal application that apply sent with
        // isStudent 1.
        assertEquals("已认证 \t  学员 \t", Flow.text(main, R.id.textView_description));
        TestSupport.await(() -> ((ImageView) main.findViewById(R.id.roundedImageView)).getDrawable() != null);

        // Each entry pairs with LOGIN_ROWS at the same index. A "-" marks a row not tapped here:
        // personal authentication and platform entry are checked in the certification test, and
        // the engineer row is checked further down.
        String[] screens = {"PeasonActivity 0", "-", "SetActivity 0", "-", "ESWebActivity 106",
                "MineGongdanWebActivity 0", "SharedWebActivity 100", "SharedWebActivity 101", "SharedWebActivity 102",
                "ESWebActivity 103", "SharedWebActivity 105", "HousekeepingOrderActivity 0", "MineAddressActivity 0",
                "DocumentCollectionsActivity 0", "-", "VideoDownloadActivity 0", "DocumentDownloadActivity 0",
                "MineEvaluateActivity 0", "MineFollowActivity 0"};
        for (int i = 0; i < screens.length; i++) {
            if (!screens[i].equals("-")) {
                assertEquals(screens[i], tap(main, LOGIN_ROWS[i]));
            }
        }
        // The profile row passes along nickName, headImg as the server's stored path prefixed with
        // HttpUrl.BASE, and an apply extra of 1 in this state.
        Flow.click(main, R.id.layout_person_information);
        Intent person = Flow.started(PeasonActivity.class);
        assertEquals("小明", person.getStringExtra("nickName"));
        assertEquals(HttpUrl.BASE + TestSupport.server().user(uid).get("headImg"), person.getStringExtra("headImg"));
        assertEquals(1, person.getIntExtra("apply", 0));

        // Before any shop application is approved, the engineer row shows a toast instead of
        // opening a screen.
        assertEquals("您还不是工程师", Flow.toastOf(main, R.id.tv_gongchengshi));
        apply(uid, "shop", head);
        TestSupport.server().review(uid, "shop", true);
        Flow.post(HttpUrl.REVISEUSERDETAIL, "userId", uid, "userNickName", "小明工程师");
        // Pausing and resuming makes the tab reload the profile. Waiting for the new name confirms
        // the reload finished, so the engineer row is tapped with the approved shop application in
        // place.
        controller.pause().resume();
        TestSupport.await(() -> Flow.text(main, R.id.textView_name).equals("小明工程师"));
        Flow.click(main, R.id.tv_gongchengshi);
        Flow.started(MineGongchengshiActivity.class);
    }

    /** Runs the main looper until every request the app sent has been answered and its answer handed on. */
    private static void awaitAnswers() {
        // The order matters: counting outstanding requests first and idling afterwards ensures
        // callbacks that finished requests posted to the main thread also run.
        TestSupport.await(() -> TestSupport.requestsLeft() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void answersThatComeAfterTheScreenClosedAreDropped() {
        String uid = TestSupport.logIn("13800000763");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = mine(controller);
        // Lets the requests sent when the tab opened finish, so only those triggered below are
        // held.
        awaitAnswers();
        // While answers are held, the tab switch and the authentication row click send requests
        // whose answers arrive only after the activity is destroyed. The finally block lifts the
        // hold even if a step throws, so the server answers again afterwards.
        TestSupport.server().holdAnswers(true);
        try {
            TabLayout tabs = main.findViewById(R.id.tablayout);
            tabs.getTabAt(2).select();
            tabs.getTabAt(3).select();
            Flow.click(main, R.id.layout_personal_authentication);
            controller.pause().stop().destroy();
        } finally {
            TestSupport.server().holdAnswers(false);
        }
        awaitAnswers();
        // Releasing the late answers must throw nothing, and the status request must have carried
        // the logged-in user's id.
        assertEquals(uid, TestSupport.server().lastParams("api/my/getApplyStatusByType").get("userId"));
    }

    @Test
    public void loggedOutRowsAskForLoginButTheAgreementAndTheServiceLineDoNot() {
        // No logIn call is made, so the screen runs logged out.
        TestSupport.server();
        MainActivity main = mine(Robolectric.buildActivity(MainActivity.class));
        assertEquals("立即登录", Flow.text(main, R.id.textView_name));
        assertEquals("登录后查看更多精彩内容", Flow.text(main, R.id.textView_description));
        // Every row in LOGIN_ROWS, including those skipped in the first test, must lead to the
        // login screen.
        for (int id : LOGIN_ROWS) {
            assertEquals("LoginActivity 0", tap(main, id));
        }
        // The agreement row opens without login, with type 1. The service-line row shows the
        // confirmation dialog that dialsTheServiceLine then checks.
        assertEquals("SharedAgreementActivity 1", tap(main, R.id.layout_service_agreement));
        Flow.click(main, R.id.layout_contract_service);
        dialsTheServiceLine(main);
    }

    @Test
    public void certificationRowsToastWhileCheckingOrCheckedAndElseOpenTheForm() throws IOException {
        // With no application on the server, both rows open their forms. awaitStarted waits
        // because each row first asks the server for the application status.
        String uid = TestSupport.logIn("13800000762");
        MainActivity main = mine(Robolectric.buildActivity(MainActivity.class));
        int[] rows = {R.id.layout_personal_authentication, R.id.layout_platform_entry};
        Flow.click(main, rows[0]);
        Flow.awaitStarted(AuthenticationPersonalActivity.class);
        Flow.click(main, rows[1]);
        Flow.awaitStarted(AuthenticationStoreActivity.class);
        String picture = upload();
        String[] types = {"user", "shop"};
        // Index 0 pairs the personal row with a user application, and index 1 pairs the platform
        // row with a shop application. Each row shows one toast while its application is pending
        // and a different toast once it is approved.
        for (int i = 0; i < rows.length; i++) {
            apply(uid, types[i], picture);
            assertEquals("您的入驻申请正在审核中", Flow.toastOf(main, rows[i]));
            TestSupport.server().review(uid, types[i], true);
            assertEquals("您的入驻申请已通过审核", Flow.toastOf(main, rows[i]));
        }
    }
}
