package com.calriza.model;

/**
 * Keys shared across screens. UID is the key of the logged-in user's id in the "userInfo"
 * preferences.
 */
public class Contents {

    public static final String UID = "uid";

    private Contents() {
    }
}
