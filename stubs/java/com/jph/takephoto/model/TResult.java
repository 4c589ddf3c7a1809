/*
 * Stand-in for the TakePhoto library: TResult, written from this app's calls (getImage()).
 * Carries the TImage handed to TakeResultListener.
 */
package com.jph.takephoto.model;

public class TResult {
    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(TImage image) {
        return new TResult(image);
    }

    /** The image; null only in a failure result where no image was obtained. */
    public TImage getImage() {
        return image;
    }
}
