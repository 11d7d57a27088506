package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK (not served here): why an ad did not load.
 */
public class LoadAdError {
}
