/*
 * Tests the first tab of the resource centre as a document list. It checks the request sent for
 * the first page and the titles and prices shown. It then checks that scrolling to the end asks
 * for the next page and that tapping a row opens the document detail. firstList is shared with
 * VideoFragmentTest; it waits first for the pager adapter and then for the list to hold and lay
 * out the expected number of rows.
 */
package com.calriza.activitynew.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.activitynew.activity.DetailDocumentActivity;
import com.calriza.activitynew.activity.ResourceCenterActivity;
import com.calriza.activitynew.adapter.MyFragmentPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocumentFragmentTest {

    /** The first tab's list ("全部分类") of the resource centre in the given mode, once filled. */
    static RecyclerView firstList(ResourceCenterActivity activity, int rows) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        TestSupport.await(() -> pager.getAdapter() != null);
        View page = ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Both counts are awaited because the adapter count only shows the data arrived, while the
        // child count shows the rows were laid out, so callers can use getChildAt straight away.
        TestSupport.await(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    @Test
    public void listsAPageLoadsTheNextAtTheEndAndOpensADocument() {
        TestSupport.server();
        // With no type extra, the request carries itemType 2, as the check below shows.
        ResourceCenterActivity activity = Robolectric.buildActivity(ResourceCenterActivity.class).setup().get();
        RecyclerView list = firstList(activity, 2);
        Map<String, String> sent = TestSupport.server().lastParams("app/mall/item/shopListByLatest");
        assertEquals("0", sent.get("pageNum"));
        assertEquals("2", sent.get("itemType"));
        assertEquals("空调维修指南", Flow.text(list.getChildAt(0), R.id.tv_title));
        assertEquals("¥9.90", Flow.text(list.getChildAt(0), R.id.tv_price));
        assertEquals("免费", Flow.text(list.getChildAt(1), R.id.tv_price));

        // Scrolling past the last row makes the list ask for page 1, which the awaited pageNum
        // confirms.
        list.scrollBy(0, 1000);
        TestSupport.await(() -> "1".equals(TestSupport.server().lastParams("app/mall/item/shopListByLatest").get("pageNum")));
        // The next page adds no rows here, so the count stays at 2.
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(1).performClick();
        Intent detail = Flow.started(DetailDocumentActivity.class);
        assertEquals("101", detail.getStringExtra("ResourceModelId"));
    }
}
