/*
 * Event carrying one login flag, which is passed to the public constructor and can be changed by
 * the setter.
 */
package com.calriza.event;

public class LoginEvent {


    private boolean islogin;

    public LoginEvent(boolean islogin) {
        this.islogin = islogin;
    }

    private LoginEvent() {

    }

    public boolean isIslogin() {
        return islogin;
    }

    public void setIslogin(boolean islogin) {
        this.islogin = islogin;
    }
}
