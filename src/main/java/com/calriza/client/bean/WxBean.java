package com.calriza.client.bean;

/**
 * Reply of the WeChat-account login: the status, a message, and the account that is now logged in.
 */
public class WxBean {

    private boolean status;
    private String message;
    private ResponsBean.UserInfo userInfo;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ResponsBean.UserInfo getUserInfo() {
        return userInfo;
    }
}
