/*
 * Tests the resource centre opened with type 3, where the first tab shows videos. It checks the
 * itemType sent and the title and price of the first cell. It also checks that tapping that cell
 * opens DetailVideoActivity with the resource's id. firstList from DocumentFragmentTest is reused
 * to wait for two laid-out rows.
 */
package com.calriza.activitynew.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.activitynew.activity.DetailVideoActivity;
import com.calriza.activitynew.activity.ResourceCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.calriza.activitynew.fragment.DocumentFragmentTest.firstList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    @Test
    public void videosShowInAGridAndOpenTheVideoDetail() {
        TestSupport.server();
        // Type 3 gives itemType 3 in the request, whereas the document test, with no type, sees
        // itemType 2.
        ResourceCenterActivity activity = Robolectric.buildActivity(ResourceCenterActivity.class,
                new Intent().putExtra("type", 3)).setup().get();
        RecyclerView list = firstList(activity, 2);
        assertEquals("3", TestSupport.server().lastParams("app/mall/item/shopListByLatest").get("itemType"));
        assertEquals("机器人离线编程", Flow.text(list.getChildAt(0), R.id.textView_title));
        assertEquals("¥29.00", Flow.text(list.getChildAt(0), R.id.textView_price));
        list.getChildAt(0).performClick();
        Intent detail = Flow.started(DetailVideoActivity.class);
        assertEquals("202", detail.getStringExtra("ResourceModelId"));
    }
}
