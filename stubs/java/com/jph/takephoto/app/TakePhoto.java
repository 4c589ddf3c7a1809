/*
 * Stand-in for the TakePhoto library: the TakePhoto interface, written from this app's calls only
 * (onCreate/onSaveInstanceState/onActivityResult, onEnableCompress, onPickFromCaptureWithCrop,
 * onPickFromGalleryWithCrop and the nested TakeResultListener). TakePhotoImpl does the work by
 * handing on to the system camera and image picker.
 */
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    /** Restores a pending pick (output file, options) saved by onSaveInstanceState. */
    void onCreate(Bundle savedInstanceState);

    /** Saves a pending pick so a result arriving in a recreated activity can still be handled. */
    void onSaveInstanceState(Bundle outState);

    /** Handles the camera or gallery result; other request codes are ignored. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** Compresses every picked image with the given settings (null turns compression off). */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    /** Opens the system camera; the photo ends up in the file of {@code outPutUri}. */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    /** Opens the system image picker; the picked image is copied to the file of {@code outPutUri}. */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    /** Receives the outcome of a pick. */
    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
