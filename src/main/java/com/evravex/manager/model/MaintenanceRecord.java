/*
 * Reads one cost entry from a JSON object into fields that never change after construction. id and
 * name fall back to empty strings and price to 0 when their keys are missing.
 */
package com.evravex.manager.model;

import com.evravex.common.json.JsonObjectWrapper;

/**
 * One slice of the maintenance cost statistics: a record type (id, name) and the money spent on it.
 */
public class MaintenanceRecord {
    private final String id;
    private final String name;
    private final double price;

    public MaintenanceRecord(JsonObjectWrapper json) {
        id = json.optString("id", "");
        name = json.optString("name", "");
        price = json.optDouble("price", 0);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }
}
