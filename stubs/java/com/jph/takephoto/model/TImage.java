/*
 * Stand-in for the TakePhoto library: TImage, written from this app's calls
 * (getOriginalPath, getCompressPath). Filled in by TakePhotoImpl.
 */
package com.jph.takephoto.model;

public class TImage {
    private final String originalPath;
    private String compressPath;

    private TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public static TImage of(String originalPath) {
        return new TImage(originalPath);
    }

    /** The picked image, copied to the caller's output file. */
    public String getOriginalPath() {
        return originalPath;
    }

    /**
     * The compressed image when compression is enabled (the original path itself when the
     * original already met the limits); null when compression is off.
     */
    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
