/*
 * Runs DownloadService's intent handling directly and records every broadcast it sends on
 * com.video.download, checking the action codes, the saved file and the reported name. A receiver
 * registered before each test appends the action extra to actions and keeps the last Download
 * payload. The download helper returns once action 2 or -1 has arrived; the first test shows 0
 * comes first, 1 in between, and 2 or -1 last.
 */
package com.calriza.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calriza.Config;
import com.calriza.TestSupport;
import com.calriza.client.bean.Download;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * Filled by the receiver in arrival order. Tests clear it between downloads so the wait in
     * download sees only the new run.
     */
    private final List<Integer> actions = new ArrayList<>();
    private Download last;

    private void download(String url) {
        download(Robolectric.buildIntentService(DownloadService.class).create().get(), url);
    }

    /** The service handles the intent as it does each one it is started with. */
    private void download(DownloadService service, String url) {
        service.onHandleIntent(new Intent().putExtra("download_url", url)
                .putExtra("download_path", Config.documentSdCardPath)
                .putExtra("download_size", 1000000));
        // Results may arrive later from other threads, so this waits for a terminal action,
        // success or failure, rather than returning straight after onHandleIntent.
        TestSupport.await(() -> actions.contains(2) || actions.contains(-1));
    }

    @Before
    public void listen() {
        TestSupport.server();
        TestSupport.resetDownloads();
        TestSupport.context().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without an action extra is recorded as 9, which matches no code the
                // tests expect.
                actions.add(intent.getIntExtra("action", 9));
                last = (Download) intent.getSerializableExtra("download");
            }
        }, new IntentFilter("com.video.download"));
    }

    @Test
    public void savesUnderTheDecodedNameAndBroadcastsStartProgressDoneOrFailure() {
        // The %2D in the URL decodes to a hyphen. The file is saved as robot-manual.pdf, while the
        // reported download name keeps the encoded form.
        download("http://mall-api.example/files/101/robot%2Dmanual.pdf");
        assertEquals(0, (int) actions.get(0));
        assertTrue(actions.contains(1));
        assertEquals(2, (int) actions.get(actions.size() - 1));
        assertEquals("robot%2Dmanual.pdf", last.getDownloadFileName());
        assertEquals(20480, new File(Config.documentSdCardPath + "robot-manual.pdf").length());

        actions.clear();
        // A file the server lacks ends with -1 and leaves no file behind.
        download("http://mall-api.example/files/101/missing.pdf");
        assertEquals(-1, (int) actions.get(actions.size() - 1));
        assertFalse(new File(Config.documentSdCardPath + "missing.pdf").exists());
    }

    @Test
    public void oneServiceDownloadsOneFileAfterAnother() {
        // One service instance handles two intents in turn; the second still completes and is
        // saved under its own name and size.
        DownloadService service = Robolectric.buildIntentService(DownloadService.class).create().get();
        download(service, "http://mall-api.example/files/101/robot-manual.pdf");
        actions.clear();
        download(service, "http://mall-api.example/files/102/aircon-repair-guide.pdf");
        assertEquals(2, (int) actions.get(actions.size() - 1));
        assertEquals(30720, new File(Config.documentSdCardPath + "aircon-repair-guide.pdf").length());
    }
}
