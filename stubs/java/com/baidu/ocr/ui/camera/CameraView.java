/*
 * Stand-in for the Baidu OCR UI module: CameraView, written from this app's calls (only the
 * constants NATIVE_SOLOAD_FAIL, NATIVE_AUTH_FAIL, NATIVE_INIT_FAIL, compared with the error codes
 * of CameraNativeHelper.CameraNativeInitCallback). Only the constants: there is no camera preview
 * in this stand-in (CameraActivity hands on to the system image picker).
 */
package com.baidu.ocr.ui.camera;

public class CameraView {
    public static final int NATIVE_SOLOAD_FAIL = 10;
    public static final int NATIVE_AUTH_FAIL = 11;
    public static final int NATIVE_INIT_FAIL = 12;

    private CameraView() {
    }
}
