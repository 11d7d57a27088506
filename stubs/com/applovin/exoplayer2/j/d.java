package com.applovin.exoplayer2.j;

/**
 * Stand-in for an interface of the AppLovin SDK's bundled player (not served here), which
 * d$_CC names.
 */
public interface d {
}
