package com.calriza.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Device helpers.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * Opens the system settings page of this app (where the user can grant permissions).
     */
    public static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
