/*
 * Carries one boolean result flag, which stays false until setOk is called.
 */
package com.calriza.client.bean;

public class PayFinish {
    private boolean isOk;

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }
}
