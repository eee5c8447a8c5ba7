/*
 * SQLite helper for the car catalogue, version 1, stored in cmy_car.db. On first creation it makes
 * the tables and then copies the JSON asset into them. Each top-level key of the asset is a table
 * name, and its value is an array of row objects whose keys are column names. Each row becomes one
 * insert.
 */
package com.evravex.manager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evravex.manager.utils.DefaultsHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;

/**
 * The car catalogue database: brands (cmy4_brand_logo_info) and the series, year and model tree
 * (cmy4_car_category), filled on creation from the asset car_catalogue.json.
 */
public class CarDbHelper extends BaseDatabaseHelper {
    /**
     * Kept so that onCreate can open the asset. SQLiteOpenHelper only calls onCreate later, when
     * the database is first opened.
     */
    private final Context context;

    public CarDbHelper(Context context) {
        super(context, "cmy_car.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables must exist before the inserts below have anywhere to go.
        createCarTables(db);
        try {
            InputStream in = context.getAssets().open("car_catalogue.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The whole asset is read into memory before parsing, so its size is bounded by
            // available heap.
            JSONObject catalogue = new JSONObject(out.toString("UTF-8"));
            Iterator<String> tables = catalogue.keys();
            while (tables.hasNext()) {
                String table = tables.next();
                JSONArray rows = catalogue.getJSONArray(table);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    Iterator<String> columns = row.keys();
                    while (columns.hasNext()) {
                        String column = columns.next();
                        // Every value is stored as its string form. For example, {"t":[{"a":1}]}
                        // inserts a row into t with a = "1".
                        values.put(column, row.getString(column));
                    }
                    db.insert(table, null, values);
                }
            }
        } catch (Exception e) {
            // The error is logged and not rethrown. The database is still created, and any rows
            // inserted before the failure are kept.
            DefaultsHolder.logError("car catalogue not loaded", e);
        }
    }
}
