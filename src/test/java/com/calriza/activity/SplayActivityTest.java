/*
 * Covers SplayActivity's routing and permission handling. start runs the splash screen for up to
 * four seconds of main looper time and returns the intent it started. In the first test, the first
 * start must open the guide; the guide's enter button opens MainActivity, whose four tabs are each
 * selected, checked by title and drawn to a PNG by draw. A second start in the same test must go
 * straight to MainActivity. The other tests check the refused-permission dialog and leaving within
 * the first two seconds.
 */
package com.calriza.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.model.splay.WelcomeGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, and the example the README names: a new user goes through the guide to the
 * four tabs, each drawn to target/tab-N.png; the next start goes straight to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SplayActivityTest {

    /**
     * The class sets native graphics and a fixed 360x640 dp xhdpi (2x) screen, so the drawn tabs
     * contain real pixels at a known density, about 720x1280 pixels.
     */
    @Test
    public void firstStartShowsTheGuideThenTheFourTabsAndTheNextGoesStraightToMain() throws IOException {
        TestSupport.server();
        // Storage and camera are granted before the splash screen runs; the refused-permission
        // test below leaves them ungranted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        Intent guide = start();
        assertEquals(WelcomeGuideActivity.class.getName(), guide.getComponent().getClassName());
        WelcomeGuideActivity welcome = Robolectric.buildActivity(WelcomeGuideActivity.class, guide).setup().get();
        welcome.findViewById(R.id.tv_enter).performClick();
        Intent main = shadowOf(welcome).getNextStartedActivity();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        final RecyclerView news = activity.findViewById(R.id.recyclerView_hot);
        final ViewGroup banner = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ba_home_banner)).getChildAt(0);
        // Drawing waits until the home news list has rows and the banner's first image has a
        // drawable, so the images show loaded content.
        TestSupport.await(() -> news.getChildCount() > 0 && banner.getChildCount() > 0
                && ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        String[] titles = {"首页", "招聘", "工单", "我的"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            tabs.getTabAt(i).select();
            // Idling after each selection lets posted work finish before the title is checked and
            // the screen is drawn.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_title)).getText());
            draw(activity, "target/tab-" + i + ".png");
        }

        // The second start must skip the guide.
        assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionsShowTheDialogWhoseButtonOpensTheAppSettings() {
        SplayActivity splash = Robolectric.buildActivity(SplayActivity.class).setup().get();
        // Two seconds of looper time let the splash delay pass, so the permission request has been
        // made before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Request code 10, with the first permission denied and the other two granted (0 is
        // PERMISSION_GRANTED); one refusal is enough to bring up the dialog.
        splash.onRequestPermissionsResult(10, asked, new int[] {PackageManager.PERMISSION_DENIED, 0, 0});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.app_permissions),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Button settings = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("去设置", settings.getText().toString());
        Flow.click(settings);
        // The settings intent must point at this app's own details page through a package: data
        // uri.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:com.calriza", next.getDataString());
    }

    @Test
    public void backWithinTheFirstTwoSecondsLeavesWithoutAskingForPermissionsOrOpeningAScreen() {
        ActivityController<SplayActivity> splash = Robolectric.buildActivity(SplayActivity.class).setup();
        // Back is pressed and the activity destroyed before its delay ends, then five seconds
        // pass. Any delayed work still pending would request permissions or start a screen, and
        // neither may happen.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash.get()).getLastRequestedPermission());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /** Launches the splash screen, waits out its delays and answers where it went. */
    private static Intent start() {
        ActivityController<SplayActivity> splash = Robolectric.buildActivity(SplayActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // If nothing was started after two seconds, two more are allowed, so a route with a longer
        // delay still returns an intent.
        if (next == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        // Destroyed so each call works on its own splash instance.
        splash.destroy();
        return next;
    }

    private static void draw(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so draw must run after layout; a width
        // or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The quality argument has no effect for lossless PNG. The path is relative to the
            // working directory, and FileOutputStream fails if the target folder does not exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
