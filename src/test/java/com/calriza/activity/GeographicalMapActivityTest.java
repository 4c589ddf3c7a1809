package com.calriza.activity;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.calriza.R;
import com.calriza.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GeographicalMapActivityTest {

    /** Opens the map as the shop page's openMap(la, lon, rang) does. */
    private GeographicalMapActivity open(double la, double lon, int km) {
        Intent intent = new Intent(TestSupport.context(), GeographicalMapActivity.class)
                .putExtra("la", la).putExtra("lon", lon).putExtra("km", km);
        return Robolectric.buildActivity(GeographicalMapActivity.class, intent).setup().get();
    }

    @Test
    public void drawsTheServiceRangeAroundTheShop() {
        GeographicalMapActivity activity = open(31.23, 121.47, 5);
        assertEquals("服务范围", ((TextView) activity.findViewById(R.id.tv_tob_title)).getText().toString());
        final AMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // The fence is drawn once AMap has created it, and the map centres on it.
        TestSupport.await(() -> Math.abs(map.getCameraPosition().target.latitude - 31.23) < 1e-6
                && Math.abs(map.getCameraPosition().target.longitude - 121.47) < 1e-6);
        activity.findViewById(R.id.iv_tob_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toastsTheErrorCodeWhenAMapRefusesTheFence() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        open(91, 121.47, 5);
        TestSupport.await(() -> "添加围栏失败 1".equals(ShadowToast.getTextOfLatestToast()));
    }
}
