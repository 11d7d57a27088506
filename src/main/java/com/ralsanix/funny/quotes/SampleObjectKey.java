/*
 * Two keys with the same number are equal and hash alike, which Glide's memory cache relies on;
 * the disk cache key is built from the number's bytes.
 */
package com.ralsanix.funny.quotes;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * A Glide signature from a number, such as a file's last-modified time: the crop output keeps
 * its name, and a new crop changes the key so that no stale cached image is shown.
 */
public class SampleObjectKey implements Key {
    private final long value;

    public SampleObjectKey(long value) {
        this.value = value;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The long is fed in as 8 big-endian bytes, so any change in the value changes the digest
        // input.
        messageDigest.update(ByteBuffer.allocate(8).putLong(value).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SampleObjectKey && ((SampleObjectKey) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }
}
