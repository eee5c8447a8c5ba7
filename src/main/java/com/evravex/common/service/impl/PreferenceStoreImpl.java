/*
 * Keeps values in the default shared preferences, choosing the typed SharedPreferences call from
 * the runtime type of the value or the default. Every other get and put method funnels into get or
 * put. Writes use apply, so reads see them at once while the disk write happens in the background.
 */
package com.evravex.common.service.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evravex.common.service.PreferenceStore;

/**
 * {@link PreferenceStore} on the application's default SharedPreferences; a read takes the type
 * of its default value.
 */
public class PreferenceStoreImpl implements PreferenceStore {
    private final SharedPreferences preferences;

    public PreferenceStoreImpl(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(String key, T defaultValue) {
        Object value;
        // The default's type must match the stored one: reading an int key with a String default
        // throws ClassCastException inside SharedPreferences.
        if (defaultValue instanceof String) {
            value = preferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = preferences.getFloat(key, (Float) defaultValue);
        } else {
            // A null or differently typed default returns the raw stored value of whatever type,
            // or the default when the key is absent.
            value = preferences.contains(key) ? preferences.getAll().get(key) : defaultValue;
        }
        return (T) value;
    }

    @Override
    public void clear() {
        // Removes every key in the default preferences, not only the keys this class wrote.
        preferences.edit().clear().apply();
    }

    @Override
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    @Override
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        // A null value removes the key instead of storing it.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its toString text, for example a Double 2.5 as "2.5".
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    @Override
    public String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        put(key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // The boolean default is boxed, so the read goes through the Boolean branch of get.
        return get(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return get(key, defaultValue);
    }

    @Override
    public void putInt(String key, int value) {
        put(key, value);
    }

    @Override
    public <T> T getValue(String key, T defaultValue) {
        return get(key, defaultValue);
    }

    @Override
    public void putValue(String key, Object value) {
        put(key, value);
    }
}
