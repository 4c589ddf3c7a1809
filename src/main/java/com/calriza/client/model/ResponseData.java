package com.calriza.client.model;

/**
 * Reply of the mall server: a result code ("0000" on success), a message, and a payload whose shape
 * depends on the endpoint (an object, a list or a string).
 */
public class ResponseData {

    private String result;
    private String msg;
    private Object data;

    public String getResult() {
        return result;
    }

    public Object getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
