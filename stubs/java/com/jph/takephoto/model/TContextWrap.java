/*
 * Stand-in for the TakePhoto library: TContextWrap, written from this app's calls
 * (TContextWrap.of(Activity)). Wraps the activity PermissionManager checks and requests
 * permissions with.
 */
package com.jph.takephoto.model;

import android.app.Activity;

public class TContextWrap {
    private final Activity activity;

    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
