package com.calriza.client.bean;

/**
 * A top-level service category (id and name).
 */
public class HomeClassBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
