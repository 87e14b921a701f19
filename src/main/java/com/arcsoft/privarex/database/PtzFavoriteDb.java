/*
 * Gives direct access to the "ptzfavorite" table in a SQLCipher database supplied by the caller.
 * It creates and drops the table and maps query, insert, update and delete onto it. Of the three
 * Uri constants, the first is the content URI the helpers use, the second is the bare table name,
 * and the third is the base to which insert appends new row ids.
 */
package com.arcsoft.privarex.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import net.sqlcipher.database.SQLiteDatabase;

public class PtzFavoriteDb {
    public static final Uri CONTENT_URI = Uri.parse("content://com.talmera.aws.provider.cache/ptzfavorite");
    public static final Uri TABLE_URI = Uri.parse("ptzfavorite");
    public static final Uri ID_URI = Uri.parse("content://com.talmera.aws.provider.cache/ptzfavorite/id/");

    private final SQLiteDatabase database;
    /**
     * Readers that index columns by position rely on this order when no projection is given;
     * PtzFavoriteHelper.containsFavorite, for example, reads index 1 as ptzId.
     */
    private static final String[] DEFAULT_PROJECTION = new String[] {
            "_id",
            "ptzId",
            "srcId",
            "name",
            "picUrl",
            "createdtime",
            "tilt",
            "pan",
            "status"
    };

    public PtzFavoriteDb(SQLiteDatabase db) {
        database = db;
    }

    /**
     * The table statement has no IF NOT EXISTS, so calling this when the table exists throws. The
     * index statement does use IF NOT EXISTS.
     */
    public void createTable() {
        database.execSQL(
                "CREATE TABLE ptzfavorite ("
                        + "_id INTEGER PRIMARY KEY,"
                        + "ptzId TEXT,"
                        + "srcId TEXT,"
                        + "name TEXT,"
                        + "picUrl TEXT,"
                        + "createdtime TEXT,"
                        + "tilt INTEGER,"
                        + "pan INTEGER,"
                        + "status INTEGER"
                        + ");");

        // create index
        database.execSQL("create index if not exists personId on ptzfavorite(ptzId);");
    }

    public void dropTable() {
        database.execSQL("DROP TABLE IF EXISTS ptzfavorite");
    }

    /**
     * A null projection falls back to DEFAULT_PROJECTION. No grouping or having clause is applied.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query("ptzfavorite",
                (projection != null) ? projection : DEFAULT_PROJECTION,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder);
    }

    public Uri insert(ContentValues values) {
        // Make a copy of the input.
        values = (values != null) ? new ContentValues(values) : new ContentValues();

        final long rowID = database.insert("ptzfavorite",
                null,
                values);

        // SQLite gives -1 on failure and row ids start at 1, so any positive id means success.
        // Example: rowID 7 yields ID_URI with "7" appended.
        if (rowID > 0) {
            return ContentUris.withAppendedId(ID_URI, rowID);
        }

        throw new SQLException("Failed to insert row into server db");
    }

    /**
     * Returns the number of rows changed; a null selection applies to every row.
     */
    public int update(ContentValues values, String selection, String[] selectionArgs) {
        int count = database.update("ptzfavorite",
                values,
                selection,
                selectionArgs);
        return count;
    }

    /**
     * Returns the number of rows removed; a null selection deletes every row.
     */
    public int delete(String selection, String[] selectionArgs) {
        int count = database.delete("ptzfavorite",
                selection,
                selectionArgs);
        return count;
    }
}
