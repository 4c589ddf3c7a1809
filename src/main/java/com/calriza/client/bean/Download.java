/*
 * Serializable holder for the state of one download: a source URL, a target file name, a progress
 * number and two independent flags. Each value is read and written only through plain getters and
 * setters, with no checks.
 */
package com.calriza.client.bean;

import java.io.Serializable;

public class Download implements Serializable {
    private String downloadUrl;
    private boolean isDownload;
    /**
     * The progress number is stored exactly as it is given, and nothing here limits it to a range.
     */
    private int downloadProgress;
    private String downloadFileName;
    private boolean isUpdate;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public String getDownloadFileName() {
        return downloadFileName;
    }

    public void setDownloadFileName(String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }
}
