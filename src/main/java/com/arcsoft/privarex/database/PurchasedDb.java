/*
 * Stores purchase records in a "purchased" table of a SQLCipher database supplied by the caller.
 * It creates and drops the table, maps query, insert, update and delete onto it, and turns a row
 * back into a PurchaseRecord with fromCursor. fromCursor reads columns by position, so it relies
 * on the default projection's order.
 */
package com.arcsoft.privarex.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.arcsoft.privarex.data.PurchaseRecord;

import net.sqlcipher.database.SQLiteDatabase;

public class PurchasedDb {
    public static final Uri CONTENT_URI = Uri.parse("content://com.talmera.aws.provider.cache/purchased");
    public static final Uri TABLE_URI = Uri.parse("purchased");
    public static final Uri ID_URI = Uri.parse("content://com.talmera.aws.provider.cache/purchased/id/");

    private final SQLiteDatabase database;
    /**
     * This order must match the positions read in fromCursor.
     */
    private static final String[] DEFAULT_PROJECTION = new String[] {
            "_id",
            "email",
            "user",
            "deviceid",
            "serviceid",
            "purchaseinfo"
    };

    /**
     * Reads positions 0 to 5 in the order _id, email, user, deviceid, serviceid, purchaseinfo,
     * with serviceid read as an int. A cursor built with another projection order would put values
     * into the wrong fields.
     */
    public static PurchaseRecord fromCursor(Cursor cursor) {
        PurchaseRecord record = new PurchaseRecord();
        int index = 0;
        record.setId(cursor.getInt(index++));
        record.setEmail(cursor.getString(index++));
        record.setUser(cursor.getString(index++));
        record.setDeviceId(cursor.getString(index++));
        record.setServiceId(cursor.getInt(index++));
        record.setPurchaseInfo(cursor.getString(index++));
        return record;
    }

    public PurchasedDb(SQLiteDatabase db) {
        database = db;
    }

    /**
     * The table statement has no IF NOT EXISTS, so it throws if the table exists. The index is on
     * the user column.
     */
    public void createTable() {
        database.execSQL(
                "CREATE TABLE purchased ("
                        + "_id INTEGER PRIMARY KEY,"
                        + "email TEXT,"
                        + "user TEXT,"
                        + "deviceid TEXT,"
                        + "serviceid INTEGER,"
                        + "purchaseinfo TEXT"
                        + ");");

        // create index
        database.execSQL("create index if not exists email_index on purchased(user);");
    }

    public void dropTable() {
        database.execSQL("DROP TABLE IF EXISTS purchased");
    }

    /**
     * A null projection falls back to DEFAULT_PROJECTION, the order fromCursor needs.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query("purchased",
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

        final long rowID = database.insert("purchased",
                null,
                values);

        // Any positive row id means success, since SQLite gives -1 on failure. The new id is
        // appended to ID_URI.
        if (rowID > 0) {
            return ContentUris.withAppendedId(ID_URI, rowID);
        }

        throw new SQLException("Failed to insert row into server db");
    }

    /**
     * Returns the number of rows changed; a null selection applies to every row.
     */
    public int update(ContentValues values, String selection, String[] selectionArgs) {
        int count = database.update("purchased",
                values,
                selection,
                selectionArgs);
        return count;
    }

    /**
     * Returns the number of rows removed; a null selection clears the table.
     */
    public int delete(String selection, String[] selectionArgs) {
        int count = database.delete("purchased",
                selection,
                selectionArgs);
        return count;
    }
}
