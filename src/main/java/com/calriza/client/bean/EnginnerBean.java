/*
 * Gson fills id and engineerType from each entry of the engineer-title reply.
 */
package com.calriza.client.bean;

/**
 * An engineer title, from ENGINNERTYPE.
 */
public class EnginnerBean {

    private String id;
    private String engineerType;

    public String getId() {
        return id;
    }

    public String getEngineerType() {
        return engineerType;
    }
}
