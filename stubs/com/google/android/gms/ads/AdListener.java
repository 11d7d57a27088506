/*
 * This class lacks onAdImpression, which AdMob's AdListener has.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK (not served here): the banner events that a screen listens to.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
