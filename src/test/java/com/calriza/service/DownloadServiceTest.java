package com.calriza.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calriza.Config;
import com.calriza.TestSupport;
import com.calriza.client.bean.Download;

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

    private final List<Integer> actions = new ArrayList<>();
    private Download last;

    private void download(String url) {
        Robolectric.buildIntentService(DownloadService.class, new Intent().putExtra("download_url", url)
                .putExtra("download_path", Config.documentSdCardPath)
                .putExtra("download_size", 1000000)).create().handleIntent();
        TestSupport.await(() -> actions.contains(2) || actions.contains(-1));
    }

    @Test
    public void savesUnderTheDecodedNameAndBroadcastsStartProgressDoneOrFailure() {
        TestSupport.server();
        TestSupport.resetDownloads();
        TestSupport.context().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getIntExtra("action", 9));
                last = (Download) intent.getSerializableExtra("download");
            }
        }, new IntentFilter("com.video.download"));

        download("http://mall-api.example/files/101/robot%2Dmanual.pdf");
        assertEquals(0, (int) actions.get(0));
        assertTrue(actions.contains(1));
        assertEquals(2, (int) actions.get(actions.size() - 1));
        assertEquals("robot%2Dmanual.pdf", last.getDownloadFileName());
        assertEquals(20480, new File(Config.documentSdCardPath + "robot-manual.pdf").length());

        actions.clear();
        download("http://mall-api.example/files/101/missing.pdf");
        assertEquals(-1, (int) actions.get(actions.size() - 1));
        assertFalse(new File(Config.documentSdCardPath + "missing.pdf").exists());
    }
}
