package com.calriza.activitynew.model;

import java.io.Serializable;

/**
 * A resource order the server created: its code, which the payment posts, and its total price.
 */
public class OrderInfo implements Serializable {

    private String orderCode;
    private String totalPrice;

    public String getOrderCode() {
        return orderCode;
    }

    public String getTotalPrice() {
        return totalPrice;
    }
}
