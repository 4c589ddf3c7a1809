package com.calriza;

import android.content.Context;
import android.os.Looper;

import com.base.maxb.client.moudle.OkHttpClientManager;
import com.calriza.model.Contents;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the replacement server, waiting for OkHttp's answers, and the stored user.
 */
public final class TestSupport {

    public interface Condition {
        boolean holds();
    }

    private TestSupport() {
    }

    public static ReplacementServer server() {
        return ReplacementServer.start();
    }

    /**
     * OkHttp answers on its own thread and posts to the main looper: run the looper until the
     * condition holds.
     */
    public static void await(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** How many of the app's requests OkHttp still runs or queues; one ends only after its answer is posted. */
    public static int requestsLeft() {
        try {
            Field client = OkHttpClientManager.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) client.get(null)).getDispatcher();
            return calls.getRunningCallCount() + calls.getQueuedCallCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits, without running the main looper, until the app's requests have their answers posted (at most ten seconds). */
    public static void awaitRequests() {
        long end = System.currentTimeMillis() + 10000;
        while (requestsLeft() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Registers the phone on the server when needed, stores its user id as the logged-in user and
     * returns it.
     */
    public static String logIn(String phone) {
        String uid = server().addUser(phone, "123456");
        if (uid == null) {
            uid = server().userId(phone);
        }
        storeUser(uid);
        return uid;
    }

    public static void storeUser(String uid) {
        context().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString(Contents.UID, uid).commit();
    }

    /**
     * Empties the download folders (TestMyApplication points external storage back at Config's root before each
     * test).
     */
    public static void resetDownloads() {
        for (String dir : new String[] {Config.documentSdCardPath, Config.videoSdCardPath}) {
            File[] files = new File(dir).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
    }
}
