/*
 * Gson target read by FollowGoodAdapter: goodImg is a path joined to HttpUrl.BASE, price is shown
 * after ¥, and id opens GoodsDetailActivity.
 */
package com.calriza.client.bean;

/**
 * A product the user follows (element of the followed-goods list).
 */
public class GoodDetailBean {

    private String id;
    private String goodName;
    private String goodImg;
    private String price;
    private String shopName;

    public String getId() {
        return id;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getGoodImg() {
        return goodImg;
    }

    public String getPrice() {
        return price;
    }

    public String getShopName() {
        return shopName;
    }
}
