/*
 * Tests the home screen in MainActivity. It waits for the banner, the course list and the news
 * list to fill from the test server. It then taps each menu, course and news row and checks which
 * screen opens and with which type. tap reports the opened screen's simple class name, its type
 * extra and one optional string extra as a single string, so each expectation fits on one line.
 */
package com.calriza.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.activity.MainActivity;
import com.calriza.activitynew.BasicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** Taps a row and answers "Screen type extra" for the screen it opened. */
    private static String tap(MainActivity main, RecyclerView list, int row, String extra) {
        list.getChildAt(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The regex removes everything up to the last dot, so .activitynew.BasicActivity becomes
        // BasicActivity; a missing type reads as 0.
        return next.getComponent().getShortClassName().replaceFirst(".*\\.", "") + " "
                + next.getIntExtra("type", 0) + (extra == null ? "" : " " + next.getStringExtra(extra));
    }

    @Test
    public void bannerMenuCoursesAndRecommendationsOpenTheirPages() {
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.recyclerView_menu);
        RecyclerView courses = main.findViewById(R.id.recyclerView_new_course);
        RecyclerView news = main.findViewById(R.id.recyclerView_hot);
        ViewGroup banner = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ba_home_banner)).getChildAt(0);
        // Two course rows, one news row and at least one banner child together mean all three home
        // requests have been answered.
        TestSupport.await(() -> courses.getChildCount() == 2 && news.getChildCount() == 1 && banner.getChildCount() > 0);
        assertEquals("home", TestSupport.server().lastParams("app/mall/home/bannerListByKey").get("key"));

        // One entry per menu cell in display order, and the menu must have exactly this many
        // cells.
        String[] expected = {"SharedWebActivity 1", "SharedWebActivity 2", "SharedWebActivity 4", "SharedWebActivity 7",
                "ResourceCenterActivity 5", "ResourceCenterActivity 6", "ShopWebActivity 0",
                "BasicActivity " + BasicActivity.CLASSIFY, "BasicActivity " + BasicActivity.SERVICE};
        assertEquals(expected.length, menu.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], tap(main, menu, i, null));
        }
        // Courses open the shared web screen with type 10 and their lesson id; the news row opens
        // it with type 9 and its news id.
        assertEquals("SharedWebActivity 10 11", tap(main, courses, 0, "lessonId"));
        assertEquals("SharedWebActivity 10 12", tap(main, courses, 1, "lessonId"));
        assertEquals("SharedWebActivity 9 31", tap(main, news, 0, "newsId"));
    }
}
