/*
 * Checks the feedback screen: text that is only whitespace is refused with a toast and the screen
 * stays open, while real text is posted with the logged-in user's id and the screen closes. setUp
 * logs in before each test.
 */
package com.calriza.activity.mine;

import android.os.Looper;

import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    private String uid;

    @Before
    public void setUp() {
        uid = TestSupport.logIn("13800000001");
    }

    @Test
    public void sendsTheTextAndClosesButRefusesAnEmptyOne() {
        ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class).setup();
        final FeedBackActivity activity = controller.get();

        // Three spaces count as empty, so the content is trimmed before the check.
        Flow.type(activity, R.id.et_detail, "   ");
        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals("请先输入您要提交的内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // ButterKnife ignores a second click until the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();

        Flow.type(activity, R.id.et_detail, "页面加载太慢");
        activity.findViewById(R.id.tv_commit).performClick();
        // The post completes asynchronously, so the test waits for the screen to finish; the
        // newest feedback row on the server is the one just sent.
        TestSupport.await(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = TestSupport.server().feedbacks().get(TestSupport.server().feedbacks().size() - 1);
        assertEquals("页面加载太慢", sent.get("context"));
        assertEquals(uid, sent.get("userId"));
    }
}
