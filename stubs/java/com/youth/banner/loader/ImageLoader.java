/*
 * Stand-in for the Banner library: the ImageLoader base class, written from this app's calls
 * (an anonymous subclass overriding displayImage(Context, Object, ImageView)). Banner creates one
 * ImageView per image and lets displayImage fill it (the app uses Glide).
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Loads {@code path} (an element of the list given to Banner.setImages) into the view. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
