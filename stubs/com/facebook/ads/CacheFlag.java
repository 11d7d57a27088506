package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network (not served here): what a load caches.
 */
public enum CacheFlag {
    ALL
}
