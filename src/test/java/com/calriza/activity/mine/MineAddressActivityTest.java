/*
 * Tests the address list. add stores addresses directly through the insert endpoint, open waits
 * until the list shows a given number of rows, and row reads one view from a bound row. The first
 * test covers row labels, setting and deleting the default, and the add and edit buttons. The
 * second opens the list with type 2 or 3 and checks that a tapped row becomes a result for the
 * caller.
 */
package com.calriza.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.client.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineAddressActivityTest {

    /** Stores an address for the user on the server, as the add screen would. */
    public static void add(String uid, String name, String isDefault) {
        // isStatus must be true. Area and detail are sent as separate fields, and the list later
        // joins them, e.g. 上海市黄浦区 and 张三路1号.
        assertTrue(Flow.post(HttpUrl.INSERTADDRESS, "userId", uid, "name", name, "phone", "13900000000",
                "area", "上海市黄浦区", "detail", name + "路1号", "isDefault", isDefault,
                "longitude", "121.48", "latitude", "31.23").isStatus());
    }

    private static MineAddressActivity open(Intent intent, final int rows) {
        final MineAddressActivity activity = Robolectric.buildActivity(MineAddressActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rcy_address);
        // Waits until the adapter count and the laid-out child count both equal rows, so row can
        // find a bound holder at every position.
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return activity;
    }

    private static TextView row(Activity activity, int position, int id) {
        RecyclerView list = activity.findViewById(R.id.rcy_address);
        // Only laid-out rows have a holder; for any other position
        // findViewHolderForAdapterPosition returns null and this line throws.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listsSetsTheDefaultDeletesAndOpensTheForm() {
        final String uid = TestSupport.logIn("13800000031");
        add(uid, "张三", "1");
        add(uid, "李四", "0");
        add(uid, "王五", "0");
        final MineAddressActivity activity = open(new Intent(), 3);
        // Name and phone are joined with five spaces, and the default row is listed first.
        assertEquals("张三     13900000000", row(activity, 0, R.id.tv_address_name_phone).getText().toString());
        assertEquals("上海市黄浦区张三路1号", row(activity, 0, R.id.tv_address_detail).getText().toString());
        assertEquals("默认地址", row(activity, 0, R.id.cb_address_defaul).getText().toString());
        assertEquals("设为默认", row(activity, 2, R.id.cb_address_defaul).getText().toString());

        // Tapping the default label on the row that is already the default only shows a toast.
        row(activity, 0, R.id.cb_address_defaul).performClick();
        assertEquals("您选择的地址已经是默认地址了", ShadowToast.getTextOfLatestToast());

        // 王五 becomes the default; the list reloads with it first.
        row(activity, 2, R.id.cb_address_defaul).performClick();
        // After 王五 is made the default, both the server's order and the reloaded list must put it
        // first.
        TestSupport.await(() -> "王五".equals(TestSupport.server().addresses(uid).get(0).get("name"))
                && row(activity, 0, R.id.tv_address_name_phone).getText().toString().startsWith("王五"));
        assertEquals("默认地址", row(activity, 0, R.id.cb_address_defaul).getText().toString());
        assertEquals("设为默认", row(activity, 1, R.id.cb_address_defaul).getText().toString());

        // Deleting the default leaves no row marked as the default.
        row(activity, 0, R.id.tv_address_delete).performClick();
        // Deleting goes through a confirm dialog, and its submit button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Flow.awaitToast("删除成功");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, TestSupport.server().addresses(uid).size());
        // With the default deleted, neither remaining row shows the default label.
        assertEquals("设为默认", row(activity, 0, R.id.cb_address_defaul).getText().toString());
        assertEquals("设为默认", row(activity, 1, R.id.cb_address_defaul).getText().toString());

        activity.findViewById(R.id.textView_right).performClick();
        Intent add = Flow.started(AddOrEditeAddressActivity.class);
        // The add button opens the form in add mode (type 1); a row's edit button opens it in edit
        // mode (type 2) with that row's id.
        assertEquals(1, add.getIntExtra("type", 0));
        row(activity, 1, R.id.tv_address_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, edit.getIntExtra("type", 0));
        assertEquals(TestSupport.server().addresses(uid).get(1).get("id"), edit.getStringExtra("addreesId"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTappedRowGoesBackToTheCaller() {
        String uid = TestSupport.logIn("13800000032");
        add(uid, "赵六", "1");
        // Types 2 and 3 are both pick modes; only type 3 adds bigArea to the result.
        for (int type = 2; type <= 3; type++) {
            // Each mode gets its own list screen, and the tap goes to the name text's parent view.
            MineAddressActivity activity = open(new Intent().putExtra("type", type), 1);
            ((View) row(activity, 0, R.id.tv_address_name_phone).getParent()).performClick();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            Intent result = shadowOf(activity).getResultIntent();
            assertEquals(type, result.getIntExtra("type", 0));
            assertEquals("上海市黄浦区赵六路1号", result.getStringExtra("addres"));
            assertEquals("赵六", result.getStringExtra("name"));
            assertEquals("13900000000", result.getStringExtra("phone"));
            assertEquals("31.23", result.getStringExtra("la"));
            // The stored longitude 121.48 and latitude 31.23 come back as strings.
            assertEquals("121.48", result.getStringExtra("lon"));
            assertEquals(type == 3 ? "上海市黄浦区" : null, result.getStringExtra("bigArea"));
        }
    }
}
