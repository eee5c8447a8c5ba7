/*
 * Holds one option read from a JSON object. Each of id, code and name falls back to an empty
 * string when its key is missing, so no getter returns null.
 */
package com.evravex.manager.model;

import com.evravex.common.json.JsonObjectWrapper;

/**
 * One choice of the maintenance record options (a record type or a place type): its id, the code a
 * new record is saved with, and the name shown.
 */
public class MaintainOption {
    private final String id;
    private final String code;
    private final String name;

    public MaintainOption(JsonObjectWrapper json) {
        id = json.optString("id", "");
        code = json.optString("code", "");
        name = json.optString("name", "");
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
