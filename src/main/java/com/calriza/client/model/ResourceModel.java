/*
 * Holds one resource-centre entry as Gson fills it from a server reply. Every field has only a
 * getter except the collect and download flags, which a screen can change on an object it already
 * holds.
 */
package com.calriza.client.model;

import java.util.List;

/**
 * A document or video of the resource centre, as the lists, the detail and the collection list
 * send it; isDownload is local, set from the file on disk.
 */
public class ResourceModel {

    private String itemId;
    private String itemTitle;
    private String title;
    private String summary;
    private boolean isFree;
    private String price;
    private String coverImg;
    /**
     * A list rather than a single string, so one entry can carry several source addresses; Gson
     * leaves it null when the reply has no such key.
     */
    private List<String> sourceUrl;
    /**
     * A number, unlike the boolean isFree, so callers compare it with a value rather than testing
     * it as a flag.
     */
    private int isPay;
    private int isCollect;
    private boolean isDownload;
    private String itemDesc;
    private String createTime;
    private int volume;

    public String getItemId() {
        return itemId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isFree() {
        return isFree;
    }

    public String getPrice() {
        return price;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public List<String> getSourceUrl() {
        return sourceUrl;
    }

    public int getIsPay() {
        return isPay;
    }

    public int getIsCollect() {
        return isCollect;
    }

    /**
     * The only server-sent field with a setter, so a screen can change the collected state of an
     * entry in place after the user toggles it.
     */
    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getVolume() {
        return volume;
    }
}
