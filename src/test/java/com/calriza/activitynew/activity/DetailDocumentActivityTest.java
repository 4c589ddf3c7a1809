/*
 * Exercises the document detail screen against the test server driven by TestSupport: a free item
 * is collected, uncollected, downloaded and opened; a paid item goes to payment first; download
 * broadcasts drive the progress UI; and an item with no files refuses download. Most tests build
 * the activity through open, which waits until the download button has text, since that label is
 * filled only after the detail response is applied. Login state and the download folder carry over
 * between tests, so the tests that rely on them set them up first.
 */
package com.calriza.activitynew.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calriza.Config;
import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.activitynew.model.OrderInfo;
import com.calriza.client.bean.Download;
import com.calriza.service.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailDocumentActivityTest {

    /**
     * Builds and runs the activity through setup with the resource id as the "ResourceModelId"
     * extra, then waits until tv_download_price is non-empty; returning earlier would let
     * assertions read labels the detail response has not filled yet.
     */
    private static ActivityController<DetailDocumentActivity> open(String id) {
        ActivityController<DetailDocumentActivity> c = Robolectric.buildActivity(DetailDocumentActivity.class,
                new Intent().putExtra("ResourceModelId", id)).setup();
        TestSupport.await(() -> !Flow.text(c.get(), R.id.tv_download_price).isEmpty());
        return c;
    }

    @Test
    public void freeDocumentIsCollectedDownloadedAndOpened() {
        TestSupport.logIn("13800000041");
        // Clears earlier downloads so the first tap on layout_download starts a download instead
        // of opening a file already on disk.
        TestSupport.resetDownloads();
        DetailDocumentActivity a = open("101").get();
        assertEquals("工业机器人操作手册", Flow.text(a, R.id.tv_name));
        assertEquals("免费", Flow.text(a, R.id.tv_price_value));
        assertEquals("立即下载", Flow.text(a, R.id.tv_download_price));

        // The same view toggles collection: the first click collects and the second cancels, each
        // checked by its label and by the latest toast.
        Flow.click(a, R.id.layout_collection);
        TestSupport.await(() -> Flow.text(a, R.id.tv_collection).equals("已收藏"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        Flow.click(a, R.id.layout_collection);
        TestSupport.await(() -> Flow.text(a, R.id.tv_collection).equals("收藏"));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());

        // The tap only asks for a DownloadService start, which Robolectric records without
        // running, so the test runs that recorded intent itself through buildIntentService and
        // handleIntent.
        Flow.click(a, R.id.layout_download);
        Robolectric.buildIntentService(DownloadService.class, shadowOf(a).getNextStartedService()).create().handleIntent();
        TestSupport.await(() -> Flow.text(a, R.id.tv_download_price).equals("查看文档"));
        // The saved file under documentSdCardPath must be exactly 20480 bytes long, the size of
        // the served file.
        assertEquals(20480, new File(Config.documentSdCardPath + "robot-manual.pdf").length());

        // Once the file exists, the same button opens it: the next started activity carries a
        // wrapped VIEW intent in EXTRA_INTENT, whose data must be a content URI from the app's
        // file provider rather than a file path.
        Flow.click(a, R.id.layout_download);
        Intent view = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getDataString().startsWith("content://com.calriza.fileprovider/"));
    }

    @Test
    public void paidDocumentIsOrderedFirstAndDownloadedOnceBought() {
        TestSupport.logIn("13800000042");
        ActivityController<DetailDocumentActivity> c = open("102");
        DetailDocumentActivity a = c.get();
        assertEquals("¥9.90", Flow.text(a, R.id.tv_price_value));
        assertEquals("立即下载(¥9.90)", Flow.text(a, R.id.tv_download_price));

        // For an unbought item the tap creates an order and opens AllPaymentActivity; the order's
        // price and item id are cross-checked on the server, and no download service may start.
        Flow.click(a, R.id.layout_download);
        Intent pay = Flow.awaitStarted(AllPaymentActivity.class);
        OrderInfo order = (OrderInfo) pay.getSerializableExtra("orderInfo");
        assertEquals("9.90", order.getTotalPrice());
        assertEquals("102", TestSupport.server().order(order.getOrderCode()).get("itemId"));
        assertTrue(shadowOf(a).getNextStartedService() == null);

        // Marks the order paid on the server, then pause and resume make the activity reload the
        // detail, after which the button label drops its price suffix.
        TestSupport.server().notifyPaid(order.getOrderCode());
        c.pause().resume();
        TestSupport.await(() -> Flow.text(a, R.id.tv_download_price).equals("立即下载"));
        // Now the tap starts a download whose "download_url" names the paid file of item 102.
        Flow.click(a, R.id.layout_download);
        assertEquals("http://mall-api.example/files/102/aircon-repair-guide.pdf",
                shadowOf(a).getNextStartedService().getStringExtra("download_url"));
    }

    @Test
    public void downloadBroadcastsShowStartProgressAndFailure() {
        // Only the test server is touched here; no user is logged in for the broadcast checks.
        TestSupport.server();
        DetailDocumentActivity a = open("101").get();
        ProgressBar bar = a.findViewById(R.id.progressbar_download);
        Download download = new Download();
        // Action 0 starts a download: a dialog shows and the bar is 0. Action 1 reports progress,
        // so 40 becomes both the label text with 40% and the bar value 40. Action -1 fails: the
        // dialog closes, the label shows failure and the bar is set to 100.
        send(a, 0, download);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, bar.getProgress());
        download.setDownloadProgress(40);
        send(a, 1, download);
        assertEquals("下载中：40%", Flow.text(a, R.id.tv_download_price));
        assertEquals(40, bar.getProgress());
        send(a, -1, download);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("下载失败", Flow.text(a, R.id.tv_download_price));
        assertEquals(100, bar.getProgress());
    }

    @Test
    public void aDocumentWithNoDescriptionAndNoFileShowsItsDetailAndRefusesDownload() {
        // setResource returns the previous value, which the finally block writes back so later
        // tests still see item 101 with its description and files.
        String desc = TestSupport.server().setResource("101", "itemDesc", "\"\"");
        String files = TestSupport.server().setResource("101", "files", "[]");
        try {
            DetailDocumentActivity a = open("101").get();
            assertEquals("工业机器人操作手册", Flow.text(a, R.id.tv_name));
            assertEquals("", Flow.text(a, R.id.tv_description));
            // With an empty files array there is no download URL, so the tap only shows a toast.
            Flow.click(a, R.id.layout_download);
            assertEquals("下载地址无效", ShadowToast.getTextOfLatestToast());
        } finally {
            TestSupport.server().setResource("101", "itemDesc", desc);
            TestSupport.server().setResource("101", "files", files);
        }
    }

    /**
     * Sends the "com.video.download" broadcast with an action code and a Download payload, then
     * idles the main looper so the receiver has updated the views before the caller asserts.
     */
    private static void send(DetailDocumentActivity a, int action, Download download) {
        a.sendBroadcast(new Intent("com.video.download").putExtra("action", action).putExtra("download", download));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
