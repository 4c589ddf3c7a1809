package com.calriza.client.bean;

/**
 * A comment the user wrote on an order (element of the my-comments list).
 */
public class EvaluateBean {

    private String goodName;
    private int star;
    private String content;
    private String createTime;

    public String getGoodName() {
        return goodName;
    }

    public int getStar() {
        return star;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
