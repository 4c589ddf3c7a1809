/*
 * Stand-in for the TakePhoto library: CompressConfig and its Builder, written from this app's
 * calls (new CompressConfig.Builder().setMaxSize(int).setMaxPixel(int).create()). TakePhotoImpl
 * reads these limits and hands the work on to Bitmap.compress.
 */
package com.jph.takephoto.compress;

import java.io.Serializable;

public class CompressConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Largest file size in bytes; 0 or less means no size limit. */
    private int maxSize;
    /** Largest length of the longer image edge in pixels; 0 or less means no limit. */
    private int maxPixel;

    private CompressConfig() {
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            CompressConfig copy = new CompressConfig();
            copy.maxSize = config.maxSize;
            copy.maxPixel = config.maxPixel;
            return copy;
        }
    }
}
