package com.evravex.manager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The car catalogue database: brands (cmy4_brand_logo_info) and the series, year and model tree
 * (cmy4_car_category).
 */
public class CarDbHelper extends BaseDatabaseHelper {
    public CarDbHelper(Context context) {
        super(context, "cmy_car.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createCarTables(db);
    }
}
