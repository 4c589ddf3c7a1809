package com.calriza.client.bean;

/**
 * A payment record of the user (element of the payment-record list).
 */
public class BillBean {

    private String title;
    private String money;
    private String payType;
    private String payTime;

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public String getPayType() {
        return payType;
    }

    public String getPayTime() {
        return payTime;
    }
}
