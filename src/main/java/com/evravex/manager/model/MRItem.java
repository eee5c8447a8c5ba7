/*
 * Holds one maintenance record read from JSON. Each field falls back to an empty string when its
 * key is missing.
 */
package com.evravex.manager.model;

import com.evravex.common.json.JsonObjectWrapper;

/**
 * One maintenance record of the car: its name, type, place, date and cost.
 */
public class MRItem {
    private final String name;
    private final String typeName;
    private final String placeName;
    private final String time;
    /**
     * Kept as text from "price", so a caller that parses it has to handle the empty default.
     */
    private final String price;

    public MRItem(JsonObjectWrapper json) {
        name = json.optString("record_name", "");
        typeName = json.optString("record_type_name", "");
        placeName = json.optString("record_place_name", "");
        time = json.optString("record_time", "");
        price = json.optString("price", "");
    }

    public String getName() {
        return name;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getTime() {
        return time;
    }

    public String getPrice() {
        return price;
    }
}
