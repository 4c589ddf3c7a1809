package com.calriza.client.bean;

/**
 * A shop the user follows (element of the followed-shops list).
 */
public class ShopBean {

    private String id;
    private String shopName;
    private String shopImg;
    private String address;

    public String getId() {
        return id;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopImg() {
        return shopImg;
    }

    public String getAddress() {
        return address;
    }
}
