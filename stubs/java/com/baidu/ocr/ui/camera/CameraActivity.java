/*
 * Stand-in for the Baidu OCR UI module: CameraActivity, written from this app's calls (started for
 * a result with the extras KEY_OUTPUT_FILE_PATH, KEY_NATIVE_ENABLE, KEY_NATIVE_MANUAL,
 * KEY_CONTENT_TYPE = CONTENT_TYPE_ID_CARD_FRONT / _BACK; the result's KEY_CONTENT_TYPE is read).
 * Hands on to the system image picker (ACTION_GET_CONTENT image/*): the picked image is written to
 * the outputFilePath it was given and the activity returns RESULT_OK with the contentType it was
 * given; a cancelled or failed pick returns RESULT_CANCELED. It needs an <activity> entry in the
 * app's manifest.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraActivity extends Activity {

    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String KEY_NATIVE_ENABLE = "nativeEnable";
    public static final String KEY_NATIVE_MANUAL = "nativeEnableManual";

    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
    public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";

    /** Request code of the image picker started by this activity. */
    public static final int REQUEST_CODE_PICK_IMAGE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // the picker is already open
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(pick, REQUEST_CODE_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_PICK_IMAGE) {
            return;
        }
        String outputPath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        Uri picked = data == null ? null : data.getData();
        if (resultCode != RESULT_OK || picked == null || outputPath == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            copy(picked, new File(outputPath));
        } catch (IOException | SecurityException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        result.putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE));
        setResult(RESULT_OK, result);
        finish();
    }

    private void copy(Uri from, File to) throws IOException {
        InputStream in = getContentResolver().openInputStream(from);
        if (in == null) {
            throw new IOException("cannot open " + from);
        }
        File dir = to.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (InputStream is = in; OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        }
    }
}
