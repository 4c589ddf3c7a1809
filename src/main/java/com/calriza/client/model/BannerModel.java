package com.calriza.client.model;

/**
 * A banner of the mall server: its type ("ResourceInfo", "VideoInfo", …), image path and the item
 * id it opens.
 */
public class BannerModel {

    private String bannerType;
    private String imgUrl;
    private String urlParam;

    public String getBannerType() {
        return bannerType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrlParam() {
        return urlParam;
    }
}
