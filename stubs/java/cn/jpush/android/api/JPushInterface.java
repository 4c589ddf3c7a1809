/*
 * Stand-in for the JPush SDK: JPushInterface, written from this app's calls
 * (resumePush(Context), getRegistrationID(Context)). Plain stand-in: push needs the vendor's
 * service and an app key this project does not have, so no device is ever registered:
 * getRegistrationID returns "" and resumePush does nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private JPushInterface() {
    }

    /** Nothing is running, so there is nothing to resume. */
    public static void resumePush(Context context) {
    }

    /** Always "": the device is never registered. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
