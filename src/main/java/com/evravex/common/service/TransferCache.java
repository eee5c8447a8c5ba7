package com.evravex.common.service;

/**
 * Object cache with typed reads and a default for misses.
 */
public interface TransferCache {
    Object fetch(Object key);

    void store(Object key, Object value);

    <T> T load(Object key);

    <T> T loadOrDefault(Object key, T def);
}
