/*
 * Stand-in for the JPush SDK: JPushInterface, written from this app's calls
 * (resumePush(Context), getRegistrationID(Context)) plus init / setDebugMode for the application
 * class. Plain stand-in: push needs the vendor's service and an app key this project does not have,
 * so no device is ever registered: getRegistrationID returns "" and the other calls do nothing
 * (setDebugMode only records the flag).
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static volatile boolean debugMode;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    /** Nothing to connect to. */
    public static void init(Context context) {
    }

    /** Nothing is running, so there is nothing to resume. */
    public static void resumePush(Context context) {
    }

    /** Always "": the device is never registered. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
