/*
 * Array reads return the opt value instead of throwing; for example, get past the end gives null.
 * Nested objects come out of every object getter as JsonObjectWrapper.
 */
package com.evravex.common.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSON array whose reads never throw; objects in it come back as {@link JsonObjectWrapper}.
 */
public class JsonArray extends JSONArray {

    public JsonArray() {
    }

    public JsonArray(String json) throws JSONException {
        super(json);
    }

    @Override
    public Object get(int index) {
        return opt(index);
    }

    @Override
    public String getString(int index) {
        return optString(index);
    }

    @Override
    public JsonObjectWrapper getJSONObject(int index) {
        return getJsonObject(index);
    }

    /**
     * The object at index, or null when there is none.
     */
    public JsonObjectWrapper getJsonObject(int index) {
        // A plain nested object comes back as a new wrapper parsed from its text, so changes to it
        // don't reach this array.
        return JsonObjectWrapper.wrapObject(opt(index));
    }

    public JsonObjectWrapper getObject(int index) {
        return getJsonObject(index);
    }

    public JsonObjectWrapper optJsonObject(int index) {
        return getJsonObject(index);
    }

    public Object getItem(int index) {
        return opt(index);
    }
}
