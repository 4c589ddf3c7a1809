/*
 * Starts camera capture or gallery picking of images or videos through startActivityForResult.
 * Each request carries its own code, so the caller's onActivityResult can tell them apart. Only
 * the camera path names an output file: startCamera records the target path in a static field, and
 * getCameraAbsolutePath returns it once the result comes back.
 */
package com.calriza.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class PhotoUtils {

    private static final String IMAGE_UNSPECIFIED = "image/*";
    private static final String VIDEO_UNSPECIFIED = "video/*";
    private static final String IMAGE_CAPTURE = "android.media.action.IMAGE_CAPTURE";

    public static final int REQUEST_CODE_GET_IMAGE_BY_CAMERA = 0x00;
    public static final int REQUEST_CODE_GET_IMAGE_BY_SDCARD = 0x01;
    public static final int REQUEST_CODE_GET_VIDEO_BY_SDCARD = 0x02;

    /**
     * Empty until startCamera runs, and shared across callers, so each capture overwrites the
     * previous path.
     */
    private static String filePath = "";

    public static void startCamera(Activity activity) {
        Intent intent = new Intent(IMAGE_CAPTURE);

        File file = new File(getCameraPath(), getCameraFileName());
        filePath = getCameraPath() + getCameraFileName();

        // The authority must match a FileProvider declared by the app whose paths cover this file,
        // or getUriForFile throws IllegalArgumentException.
        Uri capturePhotoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        //添加这一句表示对目标应用临时授权该Uri所代表的文件
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, capturePhotoUri);

        activity.startActivityForResult(intent, REQUEST_CODE_GET_IMAGE_BY_CAMERA);
    }

    public static void startAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);

        activity.startActivityForResult(intent, REQUEST_CODE_GET_IMAGE_BY_SDCARD);
    }

    public static void startVideo(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_UNSPECIFIED);

        activity.startActivityForResult(intent, REQUEST_CODE_GET_VIDEO_BY_SDCARD);
    }

    public static String getCameraPath() {
        // Ends with a separator so that the relative name from getCameraFileName can be appended
        // directly.
        return Environment.getExternalStorageDirectory() + File.separator;
    }

    public static String getCameraFileName() {
        return "DCIM/Camera/" + FileUtils.getFileNameWithDate() + ".jpg";
    }

    public static String getCameraAbsolutePath() {
        return filePath;
    }
}
