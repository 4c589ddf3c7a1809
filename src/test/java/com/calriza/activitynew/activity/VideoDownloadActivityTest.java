/*
 * Tests the list of finished downloads in VideoDownloadActivity. It runs DownloadService for one
 * video file and waits for its row to appear. Choosing action 0 on the list opens
 * OfflinePlayActivity with the file. Choosing action 1 deletes the file and empties the list.
 * resetDownloads runs before the activity is built, so the single row counted later is the new
 * download.
 */
package com.calriza.activitynew.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.calriza.Config;
import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.service.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadActivityTest {

    @Test
    public void showsAFinishedDownloadPlaysAndDeletesIt() {
        TestSupport.server();
        TestSupport.resetDownloads();
        VideoDownloadActivity a = Robolectric.buildActivity(VideoDownloadActivity.class).setup().get();
        assertEquals("视频下载", Flow.text(a, R.id.textView_title));
        RecyclerView list = a.findViewById(R.id.recyclerView);

        // handleIntent runs the download on the test thread, but the list refreshes later, hence
        // the await on the child count below.
        Robolectric.buildIntentService(DownloadService.class, new Intent()
                .putExtra("download_url", "http://mall-api.example/files/201/intro-lesson1.mp4")
                .putExtra("download_path", Config.videoSdCardPath)
                .putExtra("download_size", 10000000)).create().handleIntent();
        TestSupport.await(() -> list.getChildCount() == 1);
        assertEquals("intro-lesson1.mp4", Flow.text(list.getChildAt(0), R.id.textView_title));
        assertEquals("64.00KB", Flow.text(list.getChildAt(0), R.id.textView_size));

        // choose is shared with DocumentDownloadActivityTest; the checks after each call show that
        // 0 plays the file and 1 deletes it.
        DocumentDownloadActivityTest.choose(list, 0);
        Intent play = Flow.started(OfflinePlayActivity.class);
        File file = (File) play.getSerializableExtra("File");
        assertEquals(Config.videoSdCardPath + "intro-lesson1.mp4", file.getPath());

        DocumentDownloadActivityTest.choose(list, 1);
        assertFalse(file.exists());
        // The file is gone at once, but the row leaves the adapter only after the main looper runs
        // its posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
