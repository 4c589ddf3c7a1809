package com.calriza.client.bean;

/**
 * An uploaded certificate image and its number, sent as JSON in the authentication forms. An
 * empty one is also posted on the event bus when a registration succeeds.
 */
public class CodeBean {

    private String url;
    private String number;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
