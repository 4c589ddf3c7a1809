package com.calriza.util;

import android.content.Context;

import java.io.File;

/**
 * The fixed files the OCR camera writes the ID-card photos to.
 */
public class FileUtil {

    public static File getSaveFileFront(Context context) {
        return new File(context.getFilesDir(), "pic_front.jpg");
    }

    public static File getSaveFileBack(Context context) {
        return new File(context.getFilesDir(), "pic_back.jpg");
    }
}
