/*
 * Opens the resource center in document mode with no extras and in video mode with type 3, and
 * checks that each shows its title, three category tabs and a banner whose first image opens the
 * matching detail screen. open waits for both the tabs and a banner image, since both come from
 * server responses. In video mode the category request must have sent catType 3.
 */
package com.calriza.activitynew.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResourceCenterActivityTest {

    private ResourceCenterActivity open(Intent intent) {
        ResourceCenterActivity activity = Robolectric.buildActivity(ResourceCenterActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        TestSupport.await(() -> tabs.getTabCount() == 3 && findImage(activity.findViewById(R.id.resource_banner)) != null);
        return activity;
    }

    /** The first banner image, once shown. */
    private static ImageView findImage(View v) {
        if (v instanceof ImageView) return (ImageView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ImageView found = findImage(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void documentsAndVideosShowTheirBannerAndCategoryTabs() {
        TestSupport.server();
        ResourceCenterActivity docs = open(new Intent());
        assertEquals("资源中心", Flow.text(docs, R.id.textView_title));
        TabLayout tabs = docs.findViewById(R.id.tabLayout);
        assertEquals("全部分类", tabs.getTabAt(0).getText().toString());
        assertEquals("操作手册", tabs.getTabAt(1).getText().toString());
        findImage(docs.findViewById(R.id.resource_banner)).performClick();
        Intent detail = Flow.started(DetailDocumentActivity.class);
        assertEquals("101", detail.getStringExtra("ResourceModelId"));

        ResourceCenterActivity videos = open(new Intent().putExtra("type", 3));
        assertEquals("视频中心", Flow.text(videos, R.id.textView_title));
        // lastParams reads the parameters of the latest category request, which here comes from
        // the video mode.
        assertEquals("3", TestSupport.server().lastParams("app/mall/itemCat/getCategoryList").get("catType"));
        assertEquals("入门教程", ((TabLayout) videos.findViewById(R.id.tabLayout)).getTabAt(1).getText().toString());
        findImage(videos.findViewById(R.id.resource_banner)).performClick();
        assertEquals("201", shadowOf(videos).getNextStartedActivity().getStringExtra("ResourceModelId"));
    }
}
