/*
 * Stand-in for the Baidu OCR SDK: Word, one recognised field of an IDCardResult, written from this
 * app's calls (read through toString()). Never made here: recognition ends in onError.
 */
package com.baidu.ocr.sdk.model;

public class Word {
    private Word() {
    }
}
