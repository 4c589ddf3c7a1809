/*
 * Runs screens that are registered but not reached from the app's own navigation. The consumption
 * record must list only paid orders. A refresh with its answer held back, followed by a scroll,
 * must leave the list with its ten rows. The older authentication form is checked twice: once for
 * failed uploads and a double tap that yields a single submission, and once for a full submission.
 * fill() is the shared form-filling step, and each test first waits for the form's three category
 * tags to load from the server.
 */
package com.calriza.activity.mine;

import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.calriza.Flow;
import com.calriza.Pictures;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.activity.MainActivity;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The registered "mine" screens nothing in the app starts: the consumption record, the older personal
 * authentication and the agreement screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisteredMineScreensTest {

    @Test
    public void theRecordListsThePaidOrders() {
        String uid = TestSupport.logIn("13800000909");
        // This order is never marked paid, so it must not show in the record.
        TestSupport.server().createOrder("service", uid, "空调清洗", "99.00");
        TestSupport.server().notifyPaid(TestSupport.server().createOrder("service", uid, "日常保洁（3小时）", "120.00"));
        MineRecordActivity record = Robolectric.buildActivity(MineRecordActivity.class).setup().get();
        RecyclerView rows = record.findViewById(R.id.rcy_record);
        // Only the paid cleaning order may appear, so exactly one row is expected.
        TestSupport.await(() -> rows.getChildCount() == 1);
        assertEquals("消费记录", Flow.text(record, R.id.textView_title));
        assertEquals("日常保洁（3小时）", Flow.text(rows.getChildAt(0), R.id.tv_title));
    }

    /** Fills the authentication form's fields and picks both ID photos. */
    private static void fill(MineAuthenticationActivity form, String phone) throws Exception {
        Flow.type(form, R.id.et_name, "赵六");
        form.findViewById(R.id.et_sex).performClick();
        // Picks entry 0 of the sex pop-up list, which the submitted record shows as "男".
        Pictures.choose(0);
        Flow.type(form, R.id.et_birthday, "1992-03-04");
        Flow.type(form, R.id.et_height, "165cm");
        Flow.type(form, R.id.et_card, "330102199203041234");
        Flow.type(form, R.id.et_phone, phone);
        // For each ID side, the looper is idled first so the previous pick has settled. The side
        // is then tapped and an album picture chosen: red for the front, blue for the back.
        for (int side : new int[] {R.id.rl_positive, R.id.rl_the_other_side}) {
            shadowOf(Looper.getMainLooper()).idle();
            form.findViewById(side).performClick();
            Pictures.pickFromAlbum(form, Pictures.png("side.png", side == R.id.rl_positive ? Color.RED : Color.BLUE));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRefreshEmptiesTheRecordWithTheListToldSoScrollingWaitsForTheAnswer() {
        String uid = TestSupport.logIn("13800002001");
        for (int i = 1; i <= 10; i++) {
            TestSupport.server().notifyPaid(TestSupport.server().createOrder("service", uid, "保洁" + i, "10.00"));
        }
        MineRecordActivity record = Robolectric.buildActivity(MineRecordActivity.class).setup().get();
        RecyclerView rows = record.findViewById(R.id.rcy_record);
        // Waits for the first page to load and for no requests to be pending, so the held refresh
        // below is the only call in flight.
        TestSupport.await(() -> rows.getChildCount() > 0 && TestSupport.requestsLeft() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The server holds its answers, so the refresh stays unanswered while the list is
        // scrolled.
        TestSupport.server().holdAnswers(true);
        try {
            ((SmartRefreshLayout) record.findViewById(R.id.refresh)).autoRefresh();
            shadowOf(Looper.getMainLooper()).idle();
            rows.scrollBy(0, 100000);
        } finally {
            // Answers are released in finally so a failing step cannot leave the server holding
            // every later request.
            TestSupport.server().holdAnswers(false);
        }
        TestSupport.await(() -> rows.getChildCount() > 0 && TestSupport.requestsLeft() == 0);
        // After the refresh completes, the adapter holds exactly the ten orders, neither emptied
        // nor doubled by the scroll made during the refresh.
        assertEquals(10, rows.getAdapter().getItemCount());
    }

    @Test
    public void theAuthenticationTellsAFailedUploadAndATapDuringTheRowUploadSubmitsOnce() throws Exception {
        String uid = TestSupport.logIn("13800002002");
        MineAuthenticationActivity form = Robolectric.buildActivity(MineAuthenticationActivity.class).setup().get();
        ViewGroup tags = form.findViewById(R.id.fl_flowlayout);
        TestSupport.await(() -> tags.getChildCount() == 3);
        // The category tag is picked before fill() here, unlike the next test, which picks it
        // after.
        tags.getChildAt(0).performClick();
        fill(form, "13800002002");
        Flow.click(form, R.id.tv_add_more_card);
        assertEquals("网络错误", Flow.toastOf(form, R.id.tv_tob_menu)); // the row has no picture
        // Empties the external cache directory so the next submit runs with the picked pictures
        // missing.
        for (File picked : form.getExternalCacheDir().listFiles()) {
            picked.delete();
        }
        assertEquals("网络错误", Flow.toastOf(form, R.id.tv_tob_menu)); // the ID photos are gone

        // The form is filled again, and this time the certificate row gets an album picture, so
        // every upload can succeed.
        fill(form, "13800002002");
        ((ViewGroup) form.findViewById(R.id.ll_more_card)).getChildAt(0).findViewById(R.id.iv_img).performClick();
        Pictures.pickFromAlbum(form, Pictures.png("card.png", Color.GREEN));
        // Empties the queue of started intents so that only what the submit starts remains for
        // awaitStarted.
        while (shadowOf(form).getNextStartedActivity() != null) {
            // the album requests
        }
        // Two taps are made, but the stored application must hold one certificate entry, proving a
        // single submission went through.
        Flow.submitTwice(form, R.id.tv_tob_menu);
        Flow.awaitStarted(MainActivity.class);
        // Waits until every request has finished, so that any late duplicate submission would
        // already be counted.
        TestSupport.await(() -> TestSupport.requestsLeft() == 0);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals(1, JsonParser.parseString(TestSupport.server().application(uid, "user").get("imgJson")).getAsJsonArray().size());
    }

    @Test
    public void theAuthenticationSubmitsThePersonAndTheAgreementScreenOpens() throws Exception {
        String uid = TestSupport.logIn("13800000910");
        MineAuthenticationActivity form = Robolectric.buildActivity(MineAuthenticationActivity.class).setup().get();
        ViewGroup tags = form.findViewById(R.id.fl_flowlayout);
        TestSupport.await(() -> tags.getChildCount() == 3);
        assertEquals("个人认证", Flow.text(form, R.id.tv_tob_title));
        fill(form, "13800000910");
        tags.getChildAt(0).performClick();
        while (shadowOf(form).getNextStartedActivity() != null) {
            // the album requests
        }
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.tv_tob_menu).performClick();
        Flow.awaitStarted(MainActivity.class);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = TestSupport.server().application(uid, "user");
        // Six submitted fields are joined into one string, so a single assertion checks them all
        // in order.
        assertEquals("男 1992-03-04 165cm 3 0 1", sent.get("sex") + " " + sent.get("birthday") + " " + sent.get("height")
                + " " + sent.get("servicepersonnelId") + " " + sent.get("isWork") + " " + sent.get("isShortTerm"));

        // The agreement screen must open and stay open without extras.
        assertFalse(Robolectric.buildActivity(MineAgreementActivity.class).setup().get().isFinishing());
    }
}
