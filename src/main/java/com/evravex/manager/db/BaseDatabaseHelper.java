/*
 * Adds schema text built from column arrays to SQLiteOpenHelper. Each ColumnDef renders as one
 * not-null column with a default, and buildCreateSql joins them into a CREATE TABLE IF NOT EXISTS
 * statement. Subclasses supply the name and version and call createTable or createCarTables from
 * their own onCreate, because the base onCreate and onUpgrade do nothing. SQL errors in either
 * creator are logged through DefaultsHolder instead of thrown, so database creation continues with
 * whatever tables succeeded.
 */
package com.evravex.manager.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evravex.manager.utils.DefaultsHolder;

public class BaseDatabaseHelper extends SQLiteOpenHelper {

    private final String tableName="c_u_a";

    BaseDatabaseHelper(Context context, String dbName, Object factory, int version) {
        super(context,dbName,null,version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Holds one column's name, SQL type and default. The default is written into the SQL verbatim
     * by toString.
     */
    static class ColumnDef {
        public final String name;
        public final String type;
        public final Object defaultValue;

        public ColumnDef(String name, String type, Object defaultValue) {
            this.name = name;
            this.type = type;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() {

            // For example, ColumnDef("pid", "integer", 0) renders as pid integer not null default
            // 0. Text columns pass two double-quote characters as their default.
            return String.format("%s %s not null default %s", name, type,
                    defaultValue);
        }
    }

    /**
     * Columns of cmy4_brand_logo_info, which come after its autoincrement _id.
     */
    private static final ColumnDef[] defaultColumns = new ColumnDef[]{
            new ColumnDef("id", "text", "\"\""),
            new ColumnDef("name", "text", "\"\""),
            new ColumnDef("first_word", "double", "\"\""),
            new ColumnDef("img_url", "text", "\"\""),
            new ColumnDef("img_path", "text", "\"\""),
            new ColumnDef("img_name", "text", "\"\""),
            new ColumnDef("img_suffix", "text", "\"\"")
    };

    /**
     * Columns of cmy4_car_category. The main-table flag puts an autoincrement _id ahead of these.
     */
    private static final ColumnDef[] carColumns = new ColumnDef[]{
            new ColumnDef("id", "integer", 0),
            new ColumnDef("pid", "integer", 0),
            new ColumnDef("level", "integer", 0),
            new ColumnDef("name", "text", "\"\""),
            new ColumnDef("year", "integer", 0),
            new ColumnDef("content", "text", "\"\""),
            new ColumnDef("brand", "text", "\"\""),
            new ColumnDef("company", "text", "\"\""),
            new ColumnDef("market_name", "text", "\"\""),
            new ColumnDef("is_del", "integer", 0)
    };

    private static final ColumnDef[] areaColumns = new ColumnDef[]{
            new ColumnDef("name", "text", "\"\""),
            new ColumnDef("pid", "integer", 0),
            new ColumnDef("level", "integer", 1),
            new ColumnDef("code", "text", "\"\""),
            new ColumnDef("is_del", "integer", 0),
            new ColumnDef("is_city", "integer", 0),
            new ColumnDef("city_name", "text", "\"\""),
            new ColumnDef("is_sort", "integer", 0)
    };

    private static final ColumnDef[] placeholderColumns = new ColumnDef[]{
            new ColumnDef("cn", "text", "\"\""),
            new ColumnDef("cs", "text", "\"\""),
    };

    /**
     * Built as a non-main table, c_u_a gets the leading id integer not null default 0, then cn and
     * cs. IF NOT EXISTS leaves an existing table unchanged.
     */
    void createTable(final SQLiteDatabase db) {
        try {
            db.execSQL(buildCreateSql(tableName, placeholderColumns, false));
        } catch (SQLException e) {
            DefaultsHolder.logError(tableName + e.getMessage(), e);
        }
    }

    /**
     * Both statements share one try, so if the brand table fails, the category table is not
     * attempted.
     */
    void createCarTables(final SQLiteDatabase db) {
        try {
            db.execSQL(buildCreateSql("cmy4_brand_logo_info", defaultColumns, true));
            db.execSQL(buildCreateSql("cmy4_car_category", carColumns, true));
        } catch (SQLException e) {
            DefaultsHolder.logError(e.getMessage(), e);
        }
    }

    // Builds a CREATE TABLE statement; the flag selects an autoincrement _id key or a plain id column.
    private String buildCreateSql(final String name,
                                  final ColumnDef[] extraColumns, final boolean isMainTable) {
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(name);
        if (isMainTable) {
            sb.append(" (_id integer primary key autoincrement, ");
        } else {
            sb.append(" (id integer not null default 0, ");
        }
        // Appends each column's toString with a comma between them and none after the last. An
        // empty array leaves a trailing comma and space after the key column.
        for (int i = 0; i < extraColumns.length; i++) {
            sb.append(extraColumns[i]);
            if (i + 1 < extraColumns.length) {
                sb.append(", ");
            }
        }
        sb.append(");");
        return sb.toString();
    }
}
