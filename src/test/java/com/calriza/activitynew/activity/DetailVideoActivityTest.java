/*
 * Exercises the video detail screen: a free video autoplays, switches source from the list,
 * toggles full screen and queues a download; a paid video stays stopped and blocks download until
 * bought; the back key leaves full screen; and a video with no sources refuses download. Playback
 * runs on ShadowMediaPlayer, configured in setUp, and a fixed 360 by 640 dp qualifier keeps the
 * layout the same on every run. open waits for the source list to show rows, which marks the
 * detail response as applied.
 */
package com.calriza.activitynew.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.activitynew.model.OrderInfo;
import com.jcodeing.kmedia.video.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DetailVideoActivityTest {

    @Before
    public void setUp() {
        // Every data source reports a 60000 ms duration, so the fake player can prepare and report
        // playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Waits for the first list row; without it, tests would click or count rows before the adapter
     * is filled.
     */
    private static ActivityController<DetailVideoActivity> open(String id) {
        ActivityController<DetailVideoActivity> c = Robolectric.buildActivity(DetailVideoActivity.class,
                new Intent().putExtra("ResourceModelId", id)).setup();
        RecyclerView list = c.get().findViewById(R.id.recyclerView);
        TestSupport.await(() -> list.getChildCount() > 0);
        return c;
    }

    /**
     * True when the player currently held by the PlayerView reports playing.
     */
    private static boolean playing(DetailVideoActivity a) {
        return ((PlayerView) a.findViewById(R.id.playerView)).getPlayer().isPlaying();
    }

    @Test
    public void freeVideoPlaysSwitchesSourceGoesFullScreenAndDownloads() {
        TestSupport.server();
        DetailVideoActivity a = open("201").get();
        assertEquals("工业机器人入门", Flow.text(a, R.id.tv_title));
        assertEquals("免费", Flow.text(a, R.id.tv_price));
        assertEquals(View.GONE, a.findViewById(R.id.button_buy).getVisibility());
        TestSupport.await(() -> playing(a));

        // Item 201 has two sources; tapping the second must restart playback, and the later
        // download URL, intro-lesson2.mp4, shows that the download follows the selected source.
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        TestSupport.await(() -> playing(a));

        // Full screen requests sensor landscape and hides the title and header, showing
        // k_ctrl_layer_land in their place.
        Flow.click(a, R.id.iv_full_screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.GONE, a.findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_head_mode).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.k_ctrl_layer_land).getVisibility());
        // The recorded service intent carries the selected source URL and videoSdCardPath as its
        // target; only the intent is checked, and the service is not run.
        Flow.click(a, R.id.iv_download);
        Intent download = shadowOf(a).getNextStartedService();
        assertEquals("http://mall-api.example/files/201/intro-lesson2.mp4", download.getStringExtra("download_url"));
        assertEquals(com.calriza.Config.videoSdCardPath, download.getStringExtra("download_path"));
        assertEquals("已加入下载列表", ShadowToast.getTextOfLatestToast());

        // iv_normal_screen1 restores portrait, the header and the portrait control layer.
        Flow.click(a, R.id.iv_normal_screen1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_head_mode).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.k_ctrl_layer_port).getVisibility());
    }

    @Test
    public void paidVideoPausesAndRefusesDownloadUntilBought() {
        TestSupport.logIn("13800000043");
        ActivityController<DetailVideoActivity> c = open("202");
        DetailVideoActivity a = c.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_buy).getVisibility());
        // For an unbought video the activity shows a toast and leaves the player stopped; the
        // download tap is refused and no service starts.
        Flow.awaitToast("付费视频需购买后才能观看");
        assertFalse(playing(a));
        Flow.click(a, R.id.iv_download);
        assertEquals("付费视频需购买后才能下载", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedService());

        // Buying goes through AllPaymentActivity with a 29.00 order; after the server marks it
        // paid, pause and resume reload the detail, hiding the buy button and starting playback.
        Flow.click(a, R.id.button_buy);
        OrderInfo order = (OrderInfo) Flow.awaitStarted(AllPaymentActivity.class).getSerializableExtra("orderInfo");
        assertEquals("29.00", order.getTotalPrice());
        TestSupport.server().notifyPaid(order.getOrderCode());
        c.pause().resume();
        TestSupport.await(() -> a.findViewById(R.id.button_buy).getVisibility() == View.GONE && playing(a));
        // Advances the main looper by 3 seconds and checks that playback still runs, so delayed
        // work posted in that window does not stop it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(playing(a));
    }

    @Test
    public void theBackKeyLeavesFullScreenWithTheTitleAndHeaderShown() {
        TestSupport.server();
        DetailVideoActivity a = open("201").get();
        Flow.click(a, R.id.iv_full_screen);
        // onKeyDown must return true, consuming back while in full screen, so the activity returns
        // to portrait with the title and header shown and does not finish.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, a.findViewById(R.id.title).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_head_mode).getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aVideoWithNoSourcesShowsItsDetailAndRefusesDownload() {
        // Empties the source list of item 201 and restores it in the finally block, using the old
        // value that setResource returns.
        String files = TestSupport.server().setResource("201", "files", "[]");
        try {
            // Builds the activity directly instead of through open, because open waits for list
            // rows, which never appear when there are no sources.
            DetailVideoActivity a = Robolectric.buildActivity(DetailVideoActivity.class,
                    new Intent().putExtra("ResourceModelId", "201")).setup().get();
            // Waits for the title instead, as the sign that the detail has arrived.
            TestSupport.await(() -> Flow.text(a, R.id.tv_title).equals("工业机器人入门"));
            Flow.click(a, R.id.iv_download);
            assertEquals("下载地址无效", ShadowToast.getTextOfLatestToast());
            assertFalse(playing(a));
        } finally {
            TestSupport.server().setResource("201", "files", files);
        }
    }
}
