/*
 * Each throwing getter is replaced by its opt counterpart, so reading never raises JSONException.
 * The many object and array getters all end in wrapObject or wrapArray, which decide between the
 * same instance, a reparsed copy or null.
 */
package com.evravex.common.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON object whose reads never throw: a missing or mistyped value reads as the opt* default, and
 * nested objects and arrays come back wrapped.
 */
public class JsonObjectWrapper extends JSONObject {

    public JsonObjectWrapper() {
    }

    public JsonObjectWrapper(String json) throws JSONException {
        super(json);
    }

    static JsonObjectWrapper wrapObject(Object value) {
        // A JsonObjectWrapper is returned as the same instance, so edits show in its parent. A
        // plain JSONObject is reparsed into a new wrapper whose edits stay local. Strings,
        // numbers, arrays, JSONObject.NULL and null give null.
        if (value instanceof JsonObjectWrapper) {
            return (JsonObjectWrapper) value;
        }
        if (value instanceof JSONObject) {
            try {
                return new JsonObjectWrapper(value.toString());
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    static JsonArray wrapArray(Object value) {
        // Same rule for arrays: a JsonArray is returned as it is, a plain JSONArray is reparsed
        // into a new one, and anything else gives null.
        if (value instanceof JsonArray) {
            return (JsonArray) value;
        }
        if (value instanceof JSONArray) {
            try {
                return new JsonArray(value.toString());
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public Object get(String name) {
        return opt(name);
    }

    @Override
    public String getString(String name) {
        return optString(name);
    }

    @Override
    public int getInt(String name) {
        // optInt also converts numeric strings, so "12" gives 12, while "abc" or a missing key
        // gives 0.
        return optInt(name);
    }

    @Override
    public long getLong(String name) {
        return optLong(name);
    }

    @Override
    public double getDouble(String name) {
        // Missing or non-numeric values give NaN, not 0.
        return optDouble(name);
    }

    @Override
    public boolean getBoolean(String name) {
        // Besides a real boolean, the string "true" in any case gives true; anything else gives
        // false.
        return optBoolean(name);
    }

    @Override
    public JsonObjectWrapper getJSONObject(String name) {
        return getJsonObject(name);
    }

    @Override
    public JsonArray getJSONArray(String name) {
        return getJsonArray(name);
    }

    /**
     * The nested object under name, or null when there is none.
     */
    public JsonObjectWrapper getJsonObject(String name) {
        // Objects inside text parsed by the constructor are plain JSONObjects, so each call
        // returns a fresh wrapper.
        return wrapObject(opt(name));
    }

    public JsonObjectWrapper getObject(String name) {
        return getJsonObject(name);
    }

    public JsonObjectWrapper getWrapper(String name) {
        return getJsonObject(name);
    }

    public JsonObjectWrapper optJsonObject(String name) {
        return getJsonObject(name);
    }

    public JsonObjectWrapper optObject(String name) {
        return getJsonObject(name);
    }

    /**
     * The nested array under name, or null when there is none.
     */
    public JsonArray getJsonArray(String name) {
        return wrapArray(opt(name));
    }

    public JsonArray getArray(String name) {
        return getJsonArray(name);
    }

    public JsonArray optJsonArray(String name) {
        return getJsonArray(name);
    }
}
