/*
 * Stand-in for the Baidu OCR SDK: IDCardResult, written from this app's calls (getName,
 * getGender, getBirthday, getIdNumber, getEthnic, getAddress). This stand-in never produces one
 * (recognition ends in onError), but the type is what callers' listeners receive; with no result
 * there is nothing to read, so every getter answers null.
 */
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    private IDCardResult() {
    }

    public Word getName() {
        return null;
    }

    public Word getGender() {
        return null;
    }

    public Word getBirthday() {
        return null;
    }

    public Word getIdNumber() {
        return null;
    }

    public Word getEthnic() {
        return null;
    }

    public Word getAddress() {
        return null;
    }
}
