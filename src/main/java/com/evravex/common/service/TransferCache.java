package com.evravex.common.service;

/**
 * Object cache with typed reads and a default for misses.
 */
public interface TransferCache {
    Object get(Object key);

    void put(Object key, Object value);

    <T> T load(Object key);

    <T> T loadOrDefault(Object key, T def);

    Object remove(Object key);

    void clear();

    /** Names some screens use: putTransferData = put, getCached = get, getOrDefault = loadOrDefault. */
    void putTransferData(Object key, Object value);

    Object getCached(Object key);

    <T> T getOrDefault(Object key, T def);
}
