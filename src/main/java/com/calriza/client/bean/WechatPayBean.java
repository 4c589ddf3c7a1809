/*
 * Plain Gson holder: every field is text, timestamp included, and the getters only return what was
 * parsed.
 */
package com.calriza.client.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The signed WeChat pay order the server prepares; its fields fill the WeChat PayReq.
 */
public class WechatPayBean {

    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a Java keyword, so the field is named _package and this annotation maps the JSON
     * key to it. Without the annotation, the field stays null after parsing.
     */
    @SerializedName("package")
    private String _package;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String get_package() {
        return _package;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
