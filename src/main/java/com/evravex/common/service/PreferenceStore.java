/*
 * Key-value settings contract with generic get and put, typed String, boolean and int accessors,
 * and key removal or full clearing. getValue and putValue are aliases of get and put.
 */
package com.evravex.common.service;

public interface PreferenceStore {
    <T> T get(String key, T defaultValue);

    void clear();

    void remove(String key);

    void put(String key, Object value);

    String getString(String key, String defaultValue);

    void putString(String key, String value);

    boolean getBoolean(String key, boolean defaultValue);

    void putBoolean(String key, boolean value);

    int getInt(String key, int defaultValue);

    void putInt(String key, int value);

    /** Same as {@link #get}. */
    <T> T getValue(String key, T defaultValue);

    /** Same as {@link #put}. */
    void putValue(String key, Object value);
}
