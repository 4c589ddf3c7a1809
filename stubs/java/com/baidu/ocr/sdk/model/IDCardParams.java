/*
 * Stand-in for the Baidu OCR SDK: IDCardParams, written from this app's calls (new IDCardParams(),
 * setImageFile, setIdCardSide, setDetectDirection, setImageQuality, ID_CARD_SIDE_FRONT).
 * Nothing is kept: the settings have no recognition to steer here.
 */
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {
    public static final String ID_CARD_SIDE_FRONT = "front";

    public void setImageFile(File imageFile) {
    }

    public void setIdCardSide(String idCardSide) {
    }

    public void setDetectDirection(boolean detectDirection) {
    }

    public void setImageQuality(int imageQuality) {
    }
}
