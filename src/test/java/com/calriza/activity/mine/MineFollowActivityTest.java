/*
 * Follows goods "1" and shop "2" through the follow endpoints, then opens the follow screen. The
 * first tab must list only the followed service, and tapping it opens GoodsDetailActivity with
 * that id. Tab 1 lists the followed provider, which opens ShopWebActivity. A further follow plus a
 * pause and resume checks that the reload refills the tab still selected rather than the first
 * one.
 */
package com.calriza.activity.mine;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.client.HttpUrl;
import com.calriza.webviewactivity.GoodsDetailActivity;
import com.calriza.webviewactivity.ShopWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MineFollowActivityTest {

    /**
     * Title text of the given visible row of the follow list.
     */
    private static String title(RecyclerView list, int row) {
        return Flow.text(list.getChildAt(row), R.id.tv_title);
    }

    @Test
    public void followedServicesAndProvidersOpenTheirPagesAndTheTabStaysOnReload() {
        String uid = TestSupport.logIn("13800000781");
        Flow.post(HttpUrl.GOODSFOLLOW, "userId", uid, "goodId", "1");
        Flow.post(HttpUrl.SHOPFOLLOW, "userId", uid, "shopId", "2");
        ActivityController<MineFollowActivity> controller = Robolectric.buildActivity(MineFollowActivity.class).setup();
        MineFollowActivity follow = controller.get();
        RecyclerView list = follow.findViewById(R.id.rcy_follow);
        // Only the service counts on the first tab; the shop follow belongs to the other tab.
        TestSupport.await(() -> list.getChildCount() == 1);
        assertEquals("我的关注", Flow.text(follow, R.id.textView_title));
        assertEquals("日常保洁（3小时）", title(list, 0));
        Flow.click(list.getChildAt(0));
        // The started intent must carry the followed goods id as the "id" extra.
        assertEquals("1", Flow.started(GoodsDetailActivity.class).getStringExtra("id"));

        ((TabLayout) follow.findViewById(R.id.tb_follow_tab)).getTabAt(1).select();
        // Both tabs hold one row here, so the title is checked as well to be sure the provider
        // list has replaced the service list.
        TestSupport.await(() -> list.getChildCount() == 1 && title(list, 0).equals("快修家电维修部"));
        Flow.click(list.getChildAt(0));
        assertEquals("2", Flow.started(ShopWebActivity.class).getStringExtra("id"));

        // Back on the screen, the reload keeps the 服务商 tab's list.
        Flow.post(HttpUrl.SHOPFOLLOW, "userId", uid, "shopId", "1");
        // Pausing and resuming makes the screen reload its data.
        controller.pause().resume();
        // Two rows can only come from the provider tab, because the service tab still has one
        // follow.
        TestSupport.await(() -> list.getChildCount() == 2);
        // The newly followed shop 1 appears second, after shop 2.
        assertEquals("洁家家政服务中心", title(list, 1));
    }
}
