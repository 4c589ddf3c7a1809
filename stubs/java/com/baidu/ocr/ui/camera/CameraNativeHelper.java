/*
 * Stand-in for the Baidu OCR UI module: CameraNativeHelper, written from this app's calls
 * (init(Context, String, CameraNativeInitCallback), release(), the nested callback interface).
 * Plain stand-in: there is no native quality-control model here, so init and release do nothing
 * (the callback is not called).
 */
package com.baidu.ocr.ui.camera;

import android.content.Context;

public class CameraNativeHelper {

    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }

    private CameraNativeHelper() {
    }

    public static void init(Context context, String token, CameraNativeInitCallback callback) {
        // Nothing to load.
    }

    public static void release() {
        // Nothing to release.
    }
}
