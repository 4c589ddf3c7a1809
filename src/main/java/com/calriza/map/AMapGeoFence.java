/*
 * Creates one circular geofence through AMap's GeoFenceClient and turns its events into Handler
 * messages. Creation is reported through onGeoFenceCreateFinished, which stores the fences that
 * drawFenceToMap later draws. Enter, leave and stay events come back as broadcasts carrying the
 * ACTION string, which the inner receiver maps to Chinese status text. Results reach the caller
 * only through the handler's message codes.
 */
package com.calriza.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A round geofence of km kilometres around a centre, kept by AMap's GeoFenceClient. Tells the handler: what 0 when
 * the fence is created, what 1 with AMap's error code in arg1 when it is not, what 2 with a status text in obj when
 * the user enters, leaves or stays in it.
 */
public class AMapGeoFence implements GeoFenceListener {

    /**
     * The same string names the client's pending intent and the receiver's filter, which is what
     * routes fence events to the receiver.
     */
    private static final String ACTION = "com.calriza.map.GEOFENCE";

    private final AMap map;
    private final Handler handler;
    /**
     * Empty until creation succeeds, so drawFenceToMap called earlier draws nothing.
     */
    private List<GeoFence> fences = new ArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status;
            switch (intent.getIntExtra(GeoFence.BUNDLE_KEY_FENCESTATUS, GeoFence.STATUS_UNKNOWN)) {
                case GeoFence.STATUS_IN:
                    status = "进入服务范围";
                    break;
                case GeoFence.STATUS_OUT:
                    status = "离开服务范围";
                    break;
                case GeoFence.STATUS_STAYED:
                    status = "停留在服务范围内";
                    break;
                case GeoFence.STATUS_LOCFAIL:
                    status = "定位失败";
                    break;
                // Any other status, including an unknown one, sends no message.
                default:
                    return;
            }
            handler.obtainMessage(2, status).sendToTarget();
        }
    };

    public AMapGeoFence(Context context, AMap map, Handler handler, DPoint centre, int km) {
        this.map = map;
        this.handler = handler;
        // Registered before the fence is added, so the receiver is in place before any fence event
        // can be broadcast.
        context.registerReceiver(receiver, new IntentFilter(ACTION));
        GeoFenceClient client = new GeoFenceClient(context);
        client.setActivateAction(GeoFenceClient.GEOFENCE_IN | GeoFenceClient.GEOFENCE_OUT | GeoFenceClient.GEOFENCE_STAYED);
        client.createPendingIntent(ACTION);
        client.setGeoFenceListener(this);
        // The radius is in metres: km = 3 gives 3000f. "service" is the custom id passed back to
        // onGeoFenceCreateFinished.
        client.addGeoFence(centre, km * 1000f, "service");
    }

    @Override
    public void onGeoFenceCreateFinished(List<GeoFence> list, int errorCode, String customId) {
        // Only a successful result replaces the stored list; after a failure the previous list
        // stays.
        if (errorCode == GeoFence.ADDGEOFENCE_SUCCESS) {
            fences = list;
            handler.sendEmptyMessage(0);
        } else {
            // arg1 carries AMap's error code, and arg2 is unused and set to 0.
            handler.obtainMessage(1, errorCode, 0).sendToTarget();
        }
    }

    /**
     * Draws each created fence as a circle and centres the map on it.
     */
    public void drawFenceToMap() {
        for (GeoFence fence : fences) {
            // The fence centre is a location DPoint, while the map API takes a LatLng, so the
            // coordinates are copied across.
            LatLng centre = new LatLng(fence.getCenter().getLatitude(), fence.getCenter().getLongitude());
            map.addCircle(new CircleOptions().center(centre).radius(fence.getRadius())
                    .strokeColor(Color.argb(180, 46, 125, 246)).fillColor(Color.argb(50, 46, 125, 246)).strokeWidth(4));
            // Moved once per fence, so with several fences the camera ends on the last one.
            map.moveCamera(CameraUpdateFactory.changeLatLng(centre));
        }
    }
}
