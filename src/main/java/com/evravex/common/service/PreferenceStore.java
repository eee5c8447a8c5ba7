package com.evravex.common.service;

/**
 * Key-value settings store with a typed read and a default value.
 */
public interface PreferenceStore {
    <T> T get(String key, T defaultValue);

    void clear();

    void remove(String key);

    void put(String key, Object value);
}
