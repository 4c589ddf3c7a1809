/*
 * Stand-in for the Baidu OCR SDK: OCR, written from this app's calls (OCR.getInstance(Context),
 * getLicense(), recognizeIDCard(IDCardParams, OnResultListener)). Plain stand-in: the cloud
 * recognition service (and the access token it needs) is not available to this project, so no
 * licence is held and every recognition ends in the listener's onError with an OCRError, delivered
 * on the main thread.
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {

    private static OCR instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** The licence/access token; null, since none is ever obtained here. */
    public String getLicense() {
        return null;
    }

    /** Always ends in {@code listener.onError}: the recognition service is unavailable. */
    public void recognizeIDCard(final IDCardParams params,
                                final OnResultListener<IDCardResult> listener) {
        if (listener == null) {
            return;
        }
        final OCRError error = new OCRError("OCR service unavailable");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
