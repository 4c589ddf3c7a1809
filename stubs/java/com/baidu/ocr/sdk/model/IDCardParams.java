/*
 * Stand-in for the Baidu OCR SDK: IDCardParams, written from this app's calls (new IDCardParams(),
 * setImageFile, setIdCardSide, setDetectDirection, setImageQuality, ID_CARD_SIDE_FRONT).
 * Only the image file is kept (OCR.recognizeIDCard checks it); the other settings have no
 * recognition to steer here.
 */
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {
    public static final String ID_CARD_SIDE_FRONT = "front";

    private File imageFile;

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public void setIdCardSide(String idCardSide) {
    }

    public void setDetectDirection(boolean detectDirection) {
    }

    public void setImageQuality(int imageQuality) {
    }
}
