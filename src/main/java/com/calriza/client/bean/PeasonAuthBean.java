package com.calriza.client.bean;

/**
 * An extra certificate of the personal authentication: its uploaded image, number and name, sent
 * as JSON in imgJson.
 */
public class PeasonAuthBean {

    private String certificateImg;
    private String certificateNumber;
    private String certificateName;

    public void setCertificateImg(String certificateImg) {
        this.certificateImg = certificateImg;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public void setCertificateName(String certificateName) {
        this.certificateName = certificateName;
    }
}
