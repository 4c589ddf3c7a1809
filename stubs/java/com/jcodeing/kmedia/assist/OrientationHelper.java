/*
 * Stand-in for the KMedia library: OrientationHelper with its Orientation enum, written from this
 * app's calls (goLandscape(), goPortrait(), getCurrentOrientation(), Orientation.LANDSCAPE).
 * Hands on to Activity.setRequestedOrientation. PlayerView is told of each change so it can
 * switch its control layers and go full screen.
 */
package com.jcodeing.kmedia.assist;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class OrientationHelper {

    public enum Orientation {
        PORTRAIT,
        LANDSCAPE
    }

    /** Told after each goLandscape / goPortrait. */
    public interface OnOrientationChangedListener {
        void onOrientationChanged(Orientation orientation);
    }

    private final Activity activity;
    private Orientation current;
    private OnOrientationChangedListener changedListener;

    public OrientationHelper(Activity activity) {
        this.activity = activity;
        int o = activity.getResources().getConfiguration().orientation;
        if (o == Configuration.ORIENTATION_LANDSCAPE) {
            current = Orientation.LANDSCAPE;
        } else if (o == Configuration.ORIENTATION_PORTRAIT) {
            current = Orientation.PORTRAIT;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public void setOnOrientationChangedListener(OnOrientationChangedListener listener) {
        this.changedListener = listener;
    }

    /** Turns the screen to landscape (either way round, following the sensor). */
    public void goLandscape() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        changed(Orientation.LANDSCAPE);
    }

    /** Turns the screen back to portrait. */
    public void goPortrait() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        changed(Orientation.PORTRAIT);
    }

    /** The orientation last gone to, or the starting one; null if it was neither. */
    public Orientation getCurrentOrientation() {
        return current;
    }

    /** Forgets the listener. */
    public void release() {
        changedListener = null;
    }

    private void changed(Orientation orientation) {
        current = orientation;
        if (changedListener != null) {
            changedListener.onOrientationChanged(orientation);
        }
    }
}
