/*
 * Plays a downloaded video offline: the "File" extra points at a 1024-byte file under
 * videoSdCardPath, and the fake player reports 60 seconds so playback can start. The test checks
 * both titles, full screen, and that back first leaves full screen and then finishes the activity
 * and drops the player.
 */
package com.calriza.activitynew.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;

import com.calriza.Flow;
import com.calriza.Config;
import com.calriza.R;
import com.calriza.TestSupport;
import com.jcodeing.kmedia.video.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OfflinePlayActivityTest {

    @Test
    public void playsADownloadedFileFullScreenAndBack() throws IOException {
        TestSupport.resetDownloads();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        File file = DocumentDownloadActivityTest.write(Config.videoSdCardPath + "lesson%201.mp4", 1024);
        OfflinePlayActivity a = Robolectric.buildActivity(OfflinePlayActivity.class,
                new Intent().putExtra("File", file)).setup().get();
        // The portrait title shows the name URL-decoded, so "lesson%201.mp4" becomes "lesson
        // 1.mp4", while the landscape title keeps the raw name; the download icon is hidden
        // because the file is already local.
        assertEquals("lesson 1.mp4", Flow.text(a, R.id.textView_title));
        View land = a.findViewById(R.id.k_ctrl_layer_land);
        assertEquals("lesson%201.mp4", Flow.text(land, R.id.tv_full_title));
        assertEquals(View.GONE, land.findViewById(R.id.iv_download).getVisibility());
        PlayerView playerView = a.findViewById(R.id.playerView);
        TestSupport.await(() -> playerView.getPlayer().isPlaying());

        Flow.click(a, R.id.iv_full_screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, land.getVisibility());
        // The first back only returns to portrait and the activity stays open; the second back
        // finishes it, and afterwards the PlayerView holds no player.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        assertNull(playerView.getPlayer());
    }
}
