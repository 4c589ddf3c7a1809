/*
 * Gson fills status and the city list, whose entries are the same City type as ResponsBean's
 * default-city reply.
 */
package com.calriza.client.bean;

import java.util.List;

/**
 * Reply of the open-cities endpoint (ALLCITY).
 */
public class CityBean {

    private boolean status;
    private List<ResponsBean.City> cityList;

    public boolean isStatus() {
        return status;
    }

    public List<ResponsBean.City> getCityList() {
        return cityList;
    }
}
