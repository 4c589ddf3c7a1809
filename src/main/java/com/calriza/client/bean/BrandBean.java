package com.calriza.client.bean;

/**
 * A robot type (brand) of the work-order endpoints (BRAND).
 */
public class BrandBean {

    private String id;
    private String robotType;

    public String getId() {
        return id;
    }

    public String getRobotType() {
        return robotType;
    }
}
