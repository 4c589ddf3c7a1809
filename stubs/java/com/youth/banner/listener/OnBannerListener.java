/*
 * Stand-in for the Banner library: OnBannerListener, written from this app's calls
 * (a lambda position -> {...} given to Banner.setOnBannerListener). Banner calls it with the
 * 0-based index of the tapped image.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
