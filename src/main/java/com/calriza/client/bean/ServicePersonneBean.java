package com.calriza.client.bean;

import java.util.List;

/**
 * Reply of GETSERVICEPEASONAL: the work types a person can apply for.
 */
public class ServicePersonneBean {

    private boolean status;
    private List<ServicePersonnel> servicePersonnels;

    public boolean isStatus() {
        return status;
    }

    public List<ServicePersonnel> getServicePersonnels() {
        return servicePersonnels;
    }

    /**
     * One work type.
     */
    public static class ServicePersonnel {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
