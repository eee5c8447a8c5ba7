/*
 * Opens cmy_app.db at schema version 5. On first creation it builds only the c_u_a table, through
 * the base helper's createTable, while holding the BaseDatabaseHelper class lock.
 */
package com.evravex.manager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class AppDatabaseHelper  extends BaseDatabaseHelper{
    public AppDatabaseHelper(Context context) {
        super(context,"cmy_app.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (BaseDatabaseHelper.class) {
            createTables(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void createTables(final SQLiteDatabase db) {
        super.createTable(db);
    }
}
