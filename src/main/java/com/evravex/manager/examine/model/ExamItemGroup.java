/*
 * A titled group of test items, parsed from a JSON object. Each entry of "items" becomes an
 * ExamItem, in array order.
 */
package com.evravex.manager.examine.model;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of the test report details: its title and its test items.
 */
public class ExamItemGroup {
    private final String title;
    /**
     * getItems returns this list itself, so callers share it and any change they make is visible
     * here.
     */
    private final List<ExamItem> items = new ArrayList<>();

    public ExamItemGroup(JsonObjectWrapper json) {
        title = json.optString("title", "");
        JsonArray array = json.optJsonArray("items");
        // A missing "items" array stops the loop at once and leaves the group empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new ExamItem(array.getObject(i)));
        }
    }

    public String getTitle() {
        return title;
    }

    public List<ExamItem> getItems() {
        return items;
    }
}
