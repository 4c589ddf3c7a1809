package com.calriza.jpush;

/**
 * Helpers of the push-message receiver.
 */
public class ExampleUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
