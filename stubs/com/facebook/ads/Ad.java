package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network (not served here): an ad.
 */
public interface Ad {
}
