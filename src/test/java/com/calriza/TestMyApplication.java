package com.calriza;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The app under test (robolectric.properties names it): before each test it undoes what one test would otherwise
 * leave to the next in the same sandbox.
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        // Config's folders and the FileProvider's roots are read once, from the first test's external storage.
        ShadowEnvironment.setExternalStorageDirectory(new File(Config.videoSdCardPath).getParentFile().getParentFile().toPath());
        try {
            // ButterKnife blocks clicks until the main looper runs; a test that ends after a click leaves it blocked.
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            // EventBus is one per process: screens that earlier tests left open would hear this test's events.
            Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // The double-tap guard keeps the last tap's time, but each test starts the clock again.
            Field lastTap = com.calriza.util.ButtonUtils.class.getDeclaredField("lastClickTime");
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // Answers the test left on the way are posted before Robolectric empties the main looper, not into the next test.
        TestSupport.awaitRequests();
    }
}
