/*
 * Stand-in for the Baidu OCR SDK: OCRError, written from this app's calls (getMessage()).
 * The error every recognition ends in here.
 */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    private static final long serialVersionUID = 1L;

    /** The cloud recognition service cannot be reached from this build. */
    public static final int SERVICE_UNAVAILABLE = 283504;

    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
