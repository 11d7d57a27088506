package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK (not served here): a served ad.
 */
public interface MaxAd {
}
