package com.calriza.client.bean;

/**
 * A delivery address of the user. Latitude and longitude are kept as text, as the server sends
 * them and as the screens pass them on.
 */
public class AddressBean {

    private String id;
    private String name;
    private String phone;
    private String bigArea;
    private String detailedAddress;
    private int isDef;
    private String latitude;
    private String longitude;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getBigArea() {
        return bigArea;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    /**
     * 1 for the default address, 0 otherwise.
     */
    public int getIsDef() {
        return isDef;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
