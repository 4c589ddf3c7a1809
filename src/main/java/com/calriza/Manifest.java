package com.calriza;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Holds the custom permission names declared in the app manifest.
     */
    public static final class permission {
        /**
         * Must match the permission string declared in the manifest.
         */
        public static final String JPUSH_MESSAGE = "com.calriza.permission.JPUSH_MESSAGE";
    }
}
