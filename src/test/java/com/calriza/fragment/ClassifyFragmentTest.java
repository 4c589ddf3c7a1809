/*
 * Tests the category screen shown by BasicActivity with the CLASSIFY type. The screen has a left
 * ListView of four categories, a right RecyclerView of groups and a city label. open builds the
 * activity and waits until both lists and the city are filled; every test calls it first because
 * the helpers read the activity field it sets. The tests cover the default city and opening a
 * subcategory, picking a city through CheckCityActivity, and the search and message pages. The
 * last test checks that the left highlight stays in step with the right list.
 */
package com.calriza.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calriza.Flow;
import com.calriza.PageBridge;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.activity.CheckCityActivity;
import com.calriza.activity.LoginActivity;
import com.calriza.activitynew.BasicActivity;
import com.calriza.webviewactivity.GoodsDetailActivity;
import com.calriza.webviewactivity.ShopWebActivity;
import com.calriza.webviewactivity.home.ClassfiyWebActivity;
import com.calriza.webviewactivity.home.MessageWebActivity;
import com.calriza.webviewactivity.home.SearchWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h400dp")
public class ClassifyFragmentTest {

    /**
     * Set by open; every helper below reads it, so helpers only work after open has run.
     */
    private BasicActivity activity;

    /** Opens 分类 as the home menu does, and waits for the default city and the four categories. */
    private void open() {
        TestSupport.server();
        activity = Robolectric.buildActivity(BasicActivity.class, new Intent().putExtra("type", BasicActivity.CLASSIFY))
                .setup().get();
        // The three conditions are awaited together because the lists and the city fill in later
        // from the test server, and reading any of them earlier could see an empty view.
        TestSupport.await(() -> left().getChildCount() == 4 && right().getChildCount() > 0 && city().length() > 0);
    }

    private ListView left() {
        return activity.findViewById(R.id.listview_left);
    }

    private RecyclerView right() {
        return activity.findViewById(R.id.rcy_right);
    }

    private CharSequence city() {
        return ((TextView) activity.findViewById(R.id.tv_location)).getText();
    }

    private String storedCity() {
        // Mode 0 is MODE_PRIVATE; an empty string here means no city has been stored.
        return activity.getSharedPreferences("userInfo", 0).getString("city", "");
    }

    /** The highlighted row of the left list; the right list is drawn first, as the screen would. */
    private int highlighted() {
        // Idling before and after the offscreen draw lets work posted around the right list's
        // layout run before the colours are read.
        shadowOf(Looper.getMainLooper()).idle();
        right().draw(new Canvas(Bitmap.createBitmap(right().getWidth(), right().getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        int selected = ContextCompat.getColor(activity, R.color.tobar_color);
        int found = -1;
        for (int i = 0; i < left().getChildCount(); i++) {
            if (((TextView) left().getChildAt(i)).getCurrentTextColor() == selected) {
                // A row counts as highlighted when its text colour equals tobar_color. The first
                // match records its index and a second match turns the result into -2, so callers
                // see -1 for none and -2 for more than one.
                found = found == -1 ? i : -2;
            }
        }
        return found;
    }

    private int firstGroup() {
        shadowOf(Looper.getMainLooper()).idle();
        // The cast requires the right list to use a LinearLayoutManager; the result is the adapter
        // position of the first group that is at least partly visible.
        return ((LinearLayoutManager) right().getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void showsTheDefaultCityAndTheCategoriesAndOpensOne() {
        open();
        // The label and the stored city must agree, and both hold the default 杭州市 here.
        assertEquals("杭州市 杭州市", city() + " " + storedCity());
        assertEquals("家庭保洁", ((TextView) left().getChildAt(1)).getText().toString());
        // Adapter position 1 is the group for left row 1, and its child 1 holds the subcategory
        // text 深度保洁.
        ViewGroup cleaning = (ViewGroup) right().findViewHolderForAdapterPosition(1).itemView;
        assertEquals("深度保洁", ((TextView) cleaning.getChildAt(1)).getText().toString());
        cleaning.getChildAt(1).performClick();
        Intent list = Flow.started(ClassfiyWebActivity.class);
        // The extras joined in the order type, title, id, smallId, smallName: type 2, the group
        // title, category id 7, subcategory 72 and its name.
        assertEquals("2 家庭保洁 7 72 深度保洁", list.getIntExtra("type", 0) + " " + list.getStringExtra("title") + " "
                + list.getStringExtra("id") + " " + list.getStringExtra("smallId") + " " + list.getStringExtra("smallName"));
    }

    @Test
    public void theCityNameAndTheArrowOpenThePickerWhoseCityIsShownAndStored() {
        open();
        // Each pass runs one full pick, so the second pass also checks that a city already changed
        // can be changed again.
        for (int id : new int[] {R.id.tv_location, R.id.iv_more}) {
            Flow.click(activity, id);
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(CheckCityActivity.class.getName(), pick.intent.getComponent().getClassName());
            CheckCityActivity picker = Robolectric.buildActivity(CheckCityActivity.class, pick.intent).setup().get();
            RecyclerView cities = picker.findViewById(R.id.rcy_city);
            TestSupport.await(() -> cities.getChildCount() == 3);
            // The two passes tap different rows, index 1 after the label and index 2 after the
            // arrow, so each pass shows its own result arrived.
            cities.getChildAt(id == R.id.iv_more ? 2 : 1).performClick();
            // The picker is a separate activity, so its result code and intent are handed back to
            // the category screen with the original request intent; this is what updates the
            // label.
            shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertEquals(id == R.id.iv_more ? "南京市" : "上海市", city().toString());
            assertEquals(city().toString(), storedCity());
        }
    }

    @Test
    public void searchesInTheStoredCityAndOpensMessagesAfterTheLoginCheck() throws Exception {
        open();
        Flow.click(activity, R.id.ll_search);
        Activity search = Flow.next(SearchWebActivity.class);
        // The search URL carries the stored city as cityName, unencoded.
        assertEquals("http://mall-api.example/housekeeping/src/search.html?cityName=杭州市", PageBridge.url(search));
        PageBridge.call(search, "openShop", "2");
        assertEquals("2", Flow.started(ShopWebActivity.class).getStringExtra("id"));
        PageBridge.call(search, "openDetail", "1");
        assertEquals("1", Flow.started(GoodsDetailActivity.class).getStringExtra("id"));

        // Before logging in, the message tap goes to LoginActivity; after logIn, the same tap
        // opens the message page with the new user id.
        Flow.click(activity, R.id.tv_home_message);
        Flow.started(LoginActivity.class);
        String uid = TestSupport.logIn("13800000901");
        Flow.click(activity, R.id.tv_home_message);
        Activity messages = Flow.next(MessageWebActivity.class);
        assertEquals("http://mall-api.example/housekeeping/src/message.html?userId=" + uid, PageBridge.url(messages));
    }

    @Test
    public void theLeftHighlightFollowsTapsAndScrolling() {
        open();
        assertEquals(0, highlighted());
        // Tapping left row 1 scrolls the right list so that group 1 comes first, and the highlight
        // moves with it.
        left().performItemClick(left().getChildAt(1), 1, 1);
        assertEquals(1, firstGroup());
        assertEquals(1, highlighted());
        // A large negative scroll returns to the top whatever the current offset, so group 0 is
        // first again.
        right().scrollBy(0, -10000);
        assertEquals(0, firstGroup());
        assertEquals(0, highlighted());
        // Scrolling by the top offset of group 1 brings that group to the first position, showing
        // the highlight follows scrolling as well as taps.
        right().scrollBy(0, right().findViewHolderForAdapterPosition(1).itemView.getTop());
        assertEquals(1, firstGroup());
        assertEquals(1, highlighted());
    }
}
