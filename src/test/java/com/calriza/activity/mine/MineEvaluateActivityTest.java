/*
 * Drives the "my evaluations" screen against the test server's comment data. It checks that the
 * first page shows the newest comment first and that a pull-to-refresh brings in a newly added
 * comment. Scrolling to the end must then request page 2 and append the oldest comment last.
 * page() reads the "page" parameter of the most recent comment request, so the test can tell which
 * page the screen asked for.
 */
package com.calriza.activity.mine;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineEvaluateActivityTest {

    /**
     * Returns the page number the screen sent last to the comment endpoint.
     */
    private static String page() {
        return TestSupport.server().lastParams("api/my/getOrderCommentByUserId").get("page");
    }

    @Test
    public void commentsComeTenAPageRefreshAndLoadTheNext() {
        String uid = TestSupport.logIn("13800000791");
        // Eleven comments is one more than the ten per page in the test name, so a second page
        // must exist.
        for (int i = 1; i <= 11; i++) {
            TestSupport.server().addComment(uid, "1", 4, "评论" + i);
        }
        MineEvaluateActivity evaluate = Robolectric.buildActivity(MineEvaluateActivity.class).setup().get();
        RecyclerView list = evaluate.findViewById(R.id.rcy_evaluate);
        // The list fills after an asynchronous request, so this waits for an adapter and at least
        // one laid-out row.
        TestSupport.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals("我的评价", Flow.text(evaluate, R.id.textView_title));
        assertEquals("日常保洁（3小时）  ★★★★☆", Flow.text(list.getChildAt(0), R.id.tv_title));
        // Row 0 shows comment 11, the last one added, so the list is newest first.
        assertEquals("评论11", Flow.text(list.getChildAt(0), R.id.tv_summary));

        // A twelfth comment on goods "2" with five stars; after the refresh it must take row 0.
        TestSupport.server().addComment(uid, "2", 5, "评论12");
        ((SmartRefreshLayout) evaluate.findViewById(R.id.refresh)).autoRefresh();
        TestSupport.await(() -> Flow.text(list.getChildAt(0), R.id.tv_summary).equals("评论12"));
        // Advances the main looper two seconds so delayed work posted during the refresh runs
        // before the list is scrolled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // A one-element array lets the anonymous observer set a flag that the lambda below can
        // read.
        final boolean[] told = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        // Scrolling far past the end reaches the bottom of the list, which should trigger loading
        // the next page.
        list.scrollBy(0, 100000);
        // Waits for both the page-2 request and the adapter's change notification, since either
        // alone could come before the rows are added.
        TestSupport.await(() -> "2".equals(page()) && told[0]);
        // A second scroll lays out the newly appended rows, so the last child is the true last
        // item.
        list.scrollBy(0, 100000);
        View last = list.getChildAt(list.getChildCount() - 1);
        // Twelve comments occupy positions 0 to 11; the oldest, comment 1, must sit at 11.
        assertEquals(11, list.getChildAdapterPosition(last));
        assertEquals("评论1", Flow.text(last, R.id.tv_summary));
    }
}
