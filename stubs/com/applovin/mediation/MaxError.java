package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK (not served here): why an ad failed.
 */
public interface MaxError {
}
