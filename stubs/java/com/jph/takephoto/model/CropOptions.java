/*
 * Stand-in for the TakePhoto library: CropOptions and its Builder, written from this app's calls
 * (setOutputX, setOutputY, setAspectX, setAspectY, setWithOwnCrop, create). This stand-in does not
 * crop: the picked image itself is the result, so the options are taken and not kept.
 */
package com.jph.takephoto.model;

public class CropOptions {

    private CropOptions() {
    }

    public static class Builder {

        public Builder setOutputX(int outputX) {
            return this;
        }

        public Builder setOutputY(int outputY) {
            return this;
        }

        public Builder setAspectX(int aspectX) {
            return this;
        }

        public Builder setAspectY(int aspectY) {
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return new CropOptions();
        }
    }
}
