/*
 * Holds one test item read from a JSON object. Each field is read once, and a missing key falls
 * back to an empty string.
 */
package com.evravex.manager.examine.model;

import com.evravex.common.json.JsonObjectWrapper;

/**
 * One test item of the report details: its name, its cycle, the result and the advice.
 */
public class ExamItem {
    private final String name;
    private final String cycle;
    private final String result;
    /**
     * Filled from the key "advise", and the spelling is kept in the getter name.
     */
    private final String advise;

    public ExamItem(JsonObjectWrapper json) {
        name = json.optString("name", "");
        cycle = json.optString("cycle", "");
        result = json.optString("result", "");
        advise = json.optString("advise", "");
    }

    public String getName() {
        return name;
    }

    public String getCycle() {
        return cycle;
    }

    public String getResult() {
        return result;
    }

    public String getAdvise() {
        return advise;
    }
}
