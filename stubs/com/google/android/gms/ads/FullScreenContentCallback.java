/*
 * This class lacks AdMob's failure, impression and click events.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK (not served here): the events of a full-screen ad.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
