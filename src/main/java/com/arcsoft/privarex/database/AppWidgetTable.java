/*
 * Holds the SQL for the appwidget table on an SQLCipher database: creating and dropping the table,
 * and running query, insert, update and delete against it under the name held in relativePath.
 * CacheDataProvider builds one of these per call and passes its arguments straight through.
 */
package com.arcsoft.privarex.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import net.sqlcipher.database.SQLiteDatabase;

public class AppWidgetTable {

    public static final Uri contentUri = Uri.parse("content://com.talmera.aws.provider.cache/appwidget");
    /**
     * The text of relativePath, appwidget, serves as the SQL table name and as the path registered
     * with the provider's UriMatcher.
     */
    public static final Uri relativePath = Uri.parse("appwidget");
    public static final Uri idContentUri = Uri.parse("content://com.talmera.aws.provider.cache/appwidget/id/");

    private final SQLiteDatabase database;

    private static final String[] defaultProjection =
            new String[]{"_id", "widgetid", "email", "name",
                    "srcid", "state", "enable", "timestamp"};

    public AppWidgetTable(SQLiteDatabase database) {
        this.database = database;
    }

    public void createTable() {
        final StringBuilder builder = new StringBuilder()
            .append("CREATE TABLE ").append(relativePath).append(" (")
            .append("_id INTEGER PRIMARY KEY,")
            .append("widgetid INTEGER,")
            .append("email TEXT,")
            .append("name TEXT,")
            .append("srcid TEXT,")
            .append("state INTEGER,")
            .append("enable INTEGER,")
            .append("timestamp INTEGER")
            .append(");");
        database.execSQL(builder.toString());
        // The widgetid index serves lookups by widget id, such as those in AppWidgetResolver.
        database.execSQL("create index if not exists widget_index on " + relativePath.toString() + "(widgetid);");
    }

    public void dropTable() {
        final String sql = "DROP TABLE IF EXISTS " + relativePath;
        database.execSQL(sql);
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection gets the full column list in table order, which puts widgetid at index
        // 1.
        if (projection == null) projection = defaultProjection;
        return database.query(relativePath.toString(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    public Uri insert(ContentValues values) {
        ContentValues initialValues;
        if (values != null) {
            initialValues = new ContentValues(values);
        } else {
            initialValues = new ContentValues();
        }
        long rowId = database.insert(relativePath.toString(), null, initialValues);
        // SQLiteDatabase.insert returns -1 on failure, and any id that is not positive becomes an
        // SQLException. On success, row 7 for example comes back as idContentUri with 7 appended
        // as its last path segment.
        if (rowId <= 0) {
            throw new SQLException("Failed to insert row into server db");
        }
        return ContentUris.withAppendedId(idContentUri, rowId);
    }

    public int update(ContentValues values, String selection, String[] selectionArgs) {
        return database.update(relativePath.toString(), values, selection, selectionArgs);
    }

    /**
     * A null selection removes every row, following the usual SQLite meaning.
     */
    public int delete(String selection, String[] selectionArgs) {
        return database.delete(relativePath.toString(), selection, selectionArgs);
    }

}
