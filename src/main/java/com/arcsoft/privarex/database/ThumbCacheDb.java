/*
 * Gives direct access to a thumbnail cache table named "thumbcache" in a SQLCipher database
 * supplied by the caller. It creates and drops the table and maps query, insert, update and delete
 * onto it. fromCursor turns a row into an ItemInfo by column position, so it relies on the default
 * projection's order.
 */
package com.arcsoft.privarex.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.arcsoft.privarex.data.ItemInfo;

import net.sqlcipher.database.SQLiteDatabase;

/**
 *  Thumbnail Cache
 *
 */
public class ThumbCacheDb {
    public static final Uri CONTENT_URI = Uri.parse("content://com.talmera.aws.provider.cache/thumbcaches");
    public static final Uri TABLE_URI = Uri.parse("thumbcaches");
    public static final Uri ID_URI = Uri.parse("content://com.talmera.aws.provider.cache/thumbcaches/id/");

    private final SQLiteDatabase database;
    /**
     * This order must match the positions read in fromCursor.
     */
    private static final String[] DEFAULT_PROJECTION = new String[] {
            "_id",
            "path",
            "savepath",
            "readtime",
            "savesize",
            "savestatus"
    };

    /**
     * Maps columns by position: _id to id, path to name, savepath to address, readtime to url,
     * savesize to time read as a long, and savestatus to count. Any other projection order would
     * fill the wrong fields.
     */
    public static ItemInfo fromCursor(Cursor cursor) {
        ItemInfo item = new ItemInfo();
        int i = 0;
        item.setId(cursor.getInt(i++));
        item.setName(cursor.getString(i++));
        item.setAddress(cursor.getString(i++));
        item.setUrl(cursor.getString(i++));
        item.setTime(cursor.getLong(i++));
        item.setCount(cursor.getInt(i++));
        return item;
    }

    public ThumbCacheDb(SQLiteDatabase db) {
        database = db;
    }

    /**
     * The table statement has no IF NOT EXISTS, so it throws if the table exists. The index covers
     * path lookups.
     */
    public void createTable() {
        database.execSQL(
                "CREATE TABLE thumbcache ("
                        + "_id INTEGER PRIMARY KEY,"
                        + "path TEXT,"
                        + "savepath TEXT,"
                        + "readtime TEXT,"
                        + "savesize TEXT,"
                        + "savestatus INTEGER"
                        + ");");

        // create index
        database.execSQL("create index if not exists thumbpath_index on thumbcache(path);");
    }

    public void dropTable() {
        database.execSQL("DROP TABLE IF EXISTS thumbcache");
    }

    /**
     * A null projection falls back to DEFAULT_PROJECTION.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query("thumbcache",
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

        final long rowID = database.insert("thumbcache",
                null,
                values);

        // Any positive row id means success. The id is appended to ID_URI.
        if (rowID > 0) {
            return ContentUris.withAppendedId(ID_URI, rowID);
        }

        throw new SQLException("Failed to insert row into server db");
    }

    /**
     * Returns the number of rows changed; a null selection applies to every row.
     */
    public int update(ContentValues values, String selection, String[] selectionArgs) {
        int count = database.update("thumbcache",
                values,
                selection,
                selectionArgs);
        return count;
    }

    /**
     * Returns the number of rows removed; a null selection clears the table.
     */
    public int delete(String selection, String[] selectionArgs) {
        int count = database.delete("thumbcache",
                selection,
                selectionArgs);
        return count;
    }
}
