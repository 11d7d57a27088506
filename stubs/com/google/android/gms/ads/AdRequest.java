package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK (not served here): a request for one ad.
 */
public class AdRequest {

    /**
     * It has only build(), unlike AdMob's builder.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
