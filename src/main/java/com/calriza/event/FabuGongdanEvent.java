/*
 * Event object carrying one success flag, which the public constructor requires and the setter can
 * change later.
 */
package com.calriza.event;

public class FabuGongdanEvent {
    private boolean issuccess;

    public FabuGongdanEvent(boolean issuccess) {
        this.issuccess = issuccess;
    }

    private FabuGongdanEvent(){}

    public boolean isIssuccess() {
        return issuccess;
    }

    public void setIssuccess(boolean issuccess) {
        this.issuccess = issuccess;
    }
}
