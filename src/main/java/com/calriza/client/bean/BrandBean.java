package com.calriza.client.bean;

/**
 * A robot type (brand) an engineer can service, from BRAND.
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
