/*
 * Stand-in for the Baidu OCR SDK: OCRError, written from this app's calls (getMessage()).
 * The error every recognition ends in here.
 */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    private static final long serialVersionUID = 1L;

    public OCRError(String message) {
        super(message);
    }
}
