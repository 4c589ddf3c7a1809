/*
 * Robolectric tests of the service-range map screen. It is opened with the shop's coordinates and
 * range in km, and the tests read its private fence helper by reflection to check the fence AMap
 * creates, the toast on entering, and the toast when a fence fails.
 */
package com.calriza.activity;

import android.content.Intent;
import android.os.Looper;

import com.amap.api.fence.GeoFence;
import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.map.AMapGeoFence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeographicalMapActivityTest {

    /** Opens the map as the shop page's openMap(la, lon, rang) does. */
    private static GeographicalMapActivity open(double la, double lon, int km) {
        // The extras la, lon and km carry the centre and the range in kilometres.
        Intent intent = new Intent(TestSupport.context(), GeographicalMapActivity.class)
                .putExtra("la", la).putExtra("lon", lon).putExtra("km", km);
        return Robolectric.buildActivity(GeographicalMapActivity.class, intent).setup().get();
    }

    /**
     * Reads a private field of any object, turning reflection failures into test failures.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fencesTheServiceRangeAroundTheShop() {
        GeographicalMapActivity activity = open(31.23, 121.47, 5);
        assertEquals("服务范围", Flow.text(activity, R.id.tv_tob_title));
        final Object geoFence = field(activity, "mAMapGeoFence");
        // AMap's GeoFenceClient creates the round fence; the screen then draws it.
        TestSupport.await(() -> !((List<GeoFence>) field(geoFence, "fences")).isEmpty());
        GeoFence fence = ((List<GeoFence>) field(geoFence, "fences")).get(0);
        // A range of 5 km gives a radius of 5000 metres.
        assertEquals(5000f, fence.getRadius(), 0f);
        assertEquals(31.23, fence.getCenter().getLatitude(), 1e-9);
        assertEquals(121.47, fence.getCenter().getLongitude(), 1e-9);

        // AMap tells the fence status by the broadcast of the fence's PendingIntent.
        TestSupport.context().sendBroadcast(new Intent("com.calriza.map.GEOFENCE")
                .putExtra(GeoFence.BUNDLE_KEY_FENCESTATUS, GeoFence.STATUS_IN));
        // Running the looper delivers the broadcast to the screen's receiver, which toasts the
        // entry.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("进入服务范围", ShadowToast.getTextOfLatestToast());

        // The back arrow finishes the screen.
        activity.findViewById(R.id.iv_tob_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toastsAMapsErrorCodeWhenTheFenceFails() {
        GeographicalMapActivity activity = open(31.23, 121.47, 5);
        ((AMapGeoFence) field(activity, "mAMapGeoFence"))
                .onGeoFenceCreateFinished(new ArrayList<GeoFence>(), GeoFence.ERROR_CODE_FAILURE_AUTH, "service");
        // The failure callback was called directly with an empty list; once the looper runs, the
        // toast shows the error code that was passed in.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("添加围栏失败 7", ShadowToast.getTextOfLatestToast());
    }
}
