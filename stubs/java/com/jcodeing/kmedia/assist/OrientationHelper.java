/*
 * Stand-in for the KMedia library: OrientationHelper with its Orientation enum, written from this
 * app's calls (goLandscape(), goPortrait(), getCurrentOrientation(), Orientation.LANDSCAPE).
 * Hands on to Activity.setRequestedOrientation; with sensor listening on (PlayerView order 1) an
 * android.view.OrientationEventListener follows the device. PlayerView is told of each change so
 * it can switch its control layers and go full screen.
 */
package com.jcodeing.kmedia.assist;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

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
    private OrientationEventListener sensorListener;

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

    /** Follows the device's rotation (landscape when held sideways) while enabled. */
    public void setSensorEnabled(boolean enabled) {
        if (enabled) {
            if (sensorListener == null) {
                sensorListener = new OrientationEventListener(activity) {
                    @Override
                    public void onOrientationChanged(int degrees) {
                        if (degrees == ORIENTATION_UNKNOWN) {
                            return;
                        }
                        boolean sideways = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300);
                        boolean upright = degrees < 30 || degrees > 330;
                        if (sideways && current != Orientation.LANDSCAPE) {
                            goLandscape();
                        } else if (upright && current != Orientation.PORTRAIT) {
                            goPortrait();
                        }
                    }
                };
            }
            if (sensorListener.canDetectOrientation()) {
                sensorListener.enable();
            }
        } else if (sensorListener != null) {
            sensorListener.disable();
        }
    }

    /** Stops sensor listening and forgets the listener. */
    public void release() {
        setSensorEnabled(false);
        changedListener = null;
    }

    private void changed(Orientation orientation) {
        current = orientation;
        if (changedListener != null) {
            changedListener.onOrientationChanged(orientation);
        }
    }
}
