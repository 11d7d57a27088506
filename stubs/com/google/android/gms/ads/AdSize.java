package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK (not served here): a banner size in dp.
 */
public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * An anchored banner as wide as asked, its height in proportion (320 x 50) within 50 to 90 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The context is ignored; AdMob sizes the height from the device screen.
        return new AdSize(width, Math.max(50, Math.min(90, width * 50 / 320)));
    }
}
