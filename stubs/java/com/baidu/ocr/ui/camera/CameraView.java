/*
 * Stand-in for the Baidu OCR UI module: CameraView, written from this app's calls (only the
 * constants NATIVE_SOLOAD_FAIL, NATIVE_AUTH_FAIL, NATIVE_INIT_FAIL, compared with the error codes
 * of CameraNativeHelper.CameraNativeInitCallback). An empty FrameLayout: there is no camera preview
 * in this stand-in (CameraActivity hands on to the system image picker).
 */
package com.baidu.ocr.ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {
    public static final int NATIVE_SOLOAD_FAIL = 10;
    public static final int NATIVE_AUTH_FAIL = 11;
    public static final int NATIVE_INIT_FAIL = 12;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
