/*
 * Stand-in for the Baidu OCR SDK: OnResultListener, written from this app's calls (anonymous
 * OnResultListener<IDCardResult> with onResult and onError). In this stand-in only onError is
 * ever called (see OCR).
 */
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
