/*
 * Collects the paid document 102 from its detail screen, then checks that the collections list
 * shows it with its title and price. A row tap must open its detail, and the row's cancel control
 * must empty the list. Collection state is kept per logged-in user on the test server, so this
 * test logs in with its own account.
 */
package com.calriza.activitynew.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocumentCollectionsActivityTest {

    @Test
    public void listsTheCollectedDocumentOpensItAndCancelsIt() {
        TestSupport.logIn("13800000044");
        DetailDocumentActivity detail = Robolectric.buildActivity(DetailDocumentActivity.class,
                new Intent().putExtra("ResourceModelId", "102")).setup().get();
        TextView collection = detail.findViewById(R.id.tv_collection);
        // Waits for the label to be filled before clicking, since a click before the detail loads
        // would act on empty state.
        TestSupport.await(() -> collection.getText().length() > 0);
        detail.findViewById(R.id.layout_collection).performClick();
        TestSupport.await(() -> collection.getText().toString().equals("已收藏"));

        DocumentCollectionsActivity a = Robolectric.buildActivity(DocumentCollectionsActivity.class).setup().get();
        assertEquals("文档收藏", Flow.text(a, R.id.textView_title));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        TestSupport.await(() -> list.getChildCount() == 1);
        assertEquals("空调维修指南", Flow.text(list.getChildAt(0), R.id.tv_title));
        assertEquals("¥9.90", Flow.text(list.getChildAt(0), R.id.tv_price));

        list.getChildAt(0).performClick();
        Intent open = Flow.started(DetailDocumentActivity.class);
        assertEquals("102", open.getStringExtra("ResourceModelId"));

        list.getChildAt(0).findViewById(R.id.textView_collection_cancel).performClick();
        // Cancelling removes the item from the adapter and not just from the view, so the
        // adapter's item count is checked.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
