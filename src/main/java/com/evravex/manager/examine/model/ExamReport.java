/*
 * Holds one car test report read from a JSON object. All fields are final and are set once in the
 * constructor. Text fields fall back to an empty string when their key is missing, and mileage
 * falls back to 0. Score, date and inspection time are kept as the server's text and are not
 * parsed.
 */
package com.evravex.manager.examine.model;

import com.evravex.common.json.JsonObjectWrapper;

/**
 * The car's test report: the car (brand, series, model year, model, photo, mileage), the report
 * date, the inspection time, the score and the remark.
 */
public class ExamReport {
    private final String brandName;
    private final String seriesName;
    private final String modelName;
    private final String subtitle;
    private final String photoUrl;
    private final String date;
    private final int mileage;
    private final String inspectTime;
    private final String score;
    private final String remark;

    public ExamReport(JsonObjectWrapper json) {
        brandName = json.optString("brand_name", "");
        seriesName = json.optString("series_name", "");
        modelName = json.optString("model_name", "");
        subtitle = json.optString("subtitle", "");
        // Filled from the key "photo" and kept as a plain string. It is not checked to be a
        // well-formed URL.
        photoUrl = json.optString("photo", "");
        date = json.optString("date", "");
        // The only numeric field; a report without "mileage" reads as 0.
        mileage = json.optInt("mileage", 0);
        inspectTime = json.optString("inspect_time", "");
        // Kept as text, so a caller that needs a number has to parse it and handle the empty
        // default.
        score = json.optString("score", "");
        remark = json.optString("remark", "");
    }

    public String getBrandName() {
        return brandName;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getDate() {
        return date;
    }

    public int getMileage() {
        return mileage;
    }

    public String getInspectTime() {
        return inspectTime;
    }

    public String getScore() {
        return score;
    }

    public String getRemark() {
        return remark;
    }
}
