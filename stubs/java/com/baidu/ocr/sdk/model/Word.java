/*
 * Stand-in for the Baidu OCR SDK: Word, one recognised field of an IDCardResult, written from this
 * app's calls (read through toString()).
 */
package com.baidu.ocr.sdk.model;

public class Word {
    private final String words;

    public Word(String words) {
        this.words = words;
    }

    public String getWords() {
        return words;
    }

    /** The recognised text. */
    @Override
    public String toString() {
        return words == null ? "" : words;
    }
}
