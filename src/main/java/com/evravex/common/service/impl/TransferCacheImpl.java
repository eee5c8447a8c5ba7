/*
 * Keeps objects in a concurrent map so one screen can put them and another load them. The extra
 * method names are aliases of get, put, load and loadOrDefault.
 */
package com.evravex.common.service.impl;

import com.evravex.common.service.TransferCache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory {@link TransferCache} that hands objects from one screen to the next.
 */
public class TransferCacheImpl implements TransferCache {
    /**
     * ConcurrentHashMap refuses null keys and values, so a null key reads and removes as null
     * here.
     */
    private final ConcurrentHashMap<Object, Object> map = new ConcurrentHashMap<>();

    @Override
    public Object get(Object key) {
        return key == null ? null : map.get(key);
    }

    @Override
    public void put(Object key, Object value) {
        // A null value clears the key instead of being stored.
        if (value == null) {
            remove(key);
        } else {
            map.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T load(Object key) {
        // The cast is unchecked: a wrong T fails only where the caller assigns the result.
        return (T) get(key);
    }

    @Override
    public <T> T loadOrDefault(Object key, T def) {
        T value = load(key);
        return value == null ? def : value;
    }

    @Override
    public Object remove(Object key) {
        return key == null ? null : map.remove(key);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public void putTransferData(Object key, Object value) {
        put(key, value);
    }

    @Override
    public Object getCached(Object key) {
        return get(key);
    }

    @Override
    public <T> T getOrDefault(Object key, T def) {
        return loadOrDefault(key, def);
    }
}
