/*
 * Stand-in for the TakePhoto library: CropOptions and its Builder, written from this app's calls
 * (setOutputX, setOutputY, setAspectX, setAspectY, setWithOwnCrop, create). This stand-in does not
 * crop: the picked image itself is the result. The options are kept so callers compile and can be
 * read back.
 */
package com.jph.takephoto.model;

import java.io.Serializable;

public class CropOptions implements Serializable {
    private static final long serialVersionUID = 1L;

    private int outputX;
    private int outputY;
    private int aspectX;
    private int aspectY;
    private boolean withOwnCrop;

    private CropOptions() {
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public boolean isWithOwnCrop() {
        return withOwnCrop;
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            options.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            CropOptions copy = new CropOptions();
            copy.outputX = options.outputX;
            copy.outputY = options.outputY;
            copy.aspectX = options.aspectX;
            copy.aspectY = options.aspectY;
            copy.withOwnCrop = options.withOwnCrop;
            return copy;
        }
    }
}
