package com.calriza.client.bean;

/**
 * A service type of the work-order endpoints (SERVICE_TYPE).
 */
public class ServiceTypeBean {

    private String id;
    private String serverType;

    public String getId() {
        return id;
    }

    public String getServerType() {
        return serverType;
    }
}
