/*
 * Gives direct access to the "userdata" table of a SQLCipher database supplied by the caller, with
 * column names held in public static fields. It creates and drops the table and maps query,
 * insert, update and delete onto it. fromCursor turns a row into a DeviceConfig by position. query
 * logs each request and returns null instead of throwing when the database call fails.
 */
package com.arcsoft.privarex.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.DeviceConfig;
import com.arcsoft.privarex.utils.ArrayFormatter;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * User Data Table Operation Adapter
 */

public class UserDataDb {
    public static final Uri CONTENT_URI = Uri.parse("content://com.talmera.aws.provider.cache/userdata");

    public static final Uri TABLE_URI = Uri.parse("userdata");
    public static final Uri ID_URI = Uri.parse("content://com.talmera.aws.provider.cache/userdata/id/");

    /**
     * These names feed the schema, DEFAULT_PROJECTION and the index. DEFAULT_PROJECTION takes
     * their values once, when the class is initialised.
     */
    public static String ID_COLUMN = "_id";
    public static String COMPANY_ID_COLUMN = "company_id";
    public static String RECORD_TYPE_COLUMN = "record_type";
    public static String TITLE_COLUMN = "title";
    public static String SCOPE_COLUMN = "scope";
    public static String SCOPE_ID_COLUMN = "scopeId";
    public static String ACCOUNT_COLUMN = "account";

    /**
     * This order must match the positions read in fromCursor.
     */
    private static final String[] DEFAULT_PROJECTION = new String[] {
            ID_COLUMN, COMPANY_ID_COLUMN, RECORD_TYPE_COLUMN,
            TITLE_COLUMN, SCOPE_COLUMN, SCOPE_ID_COLUMN, ACCOUNT_COLUMN
    };

    /**
     * Tag for the debug and error log lines written by query.
     */
    private final String logTag = "SmbUserDataDbAdpater";
    private SQLiteDatabase database;

    public UserDataDb(SQLiteDatabase db) {
        database = db;
    }

    /**
     * Maps columns by position: _id to firstValue, company_id to secondValue, record_type to
     * thirdValue, title to text, scope to fourthValue, scopeId to fifthValue, and account to
     * label.
     */
    public static DeviceConfig fromCursor(Cursor cursor) {
        DeviceConfig data = new DeviceConfig();
        int i = 0;
        data.setFirstValue(cursor.getInt(i++));
        data.setSecondValue(cursor.getInt(i++));
        data.setThirdValue(cursor.getInt(i++));
        data.setText(cursor.getString(i++));
        data.setFourthValue(cursor.getInt(i++));
        data.setFifthValue(cursor.getInt(i++));
        data.setLabel(cursor.getString(i++));
        return data;
    }

    public void createTable() {
        // A failure in either statement is rethrown as a bare SQLException, so the original
        // message is not carried over.
        try{
            database.execSQL("CREATE TABLE userdata ("
                            + ID_COLUMN + " INTEGER PRIMARY KEY,"
                            + COMPANY_ID_COLUMN + " INTEGER,"
                            + RECORD_TYPE_COLUMN + " INTEGER,"
                            + TITLE_COLUMN + " TEXT,"
                            + SCOPE_COLUMN + " INTEGER,"
                            + SCOPE_ID_COLUMN + " INTEGER,"
                            + ACCOUNT_COLUMN + " TEXT"
                            + ");"
                    );

            // create index
            String indexSql = "create index if not exists company_id_index on userdata(" + COMPANY_ID_COLUMN + ");";
            // The index speeds lookups by company_id and is skipped if it already exists.
            database.execSQL(indexSql);
        } catch (Exception e) {
            throw new SQLException();
        }
    }

    public void dropTable() {
        // drop table sql
        database.execSQL("DROP TABLE IF EXISTS userdata");
    }

    /**
     * Returns null when the database call throws, so callers must handle a null cursor as well as
     * an empty one. A null projection falls back to DEFAULT_PROJECTION.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            Logger.debug(logTag, String.format(
                    "Query: projection=[%s], selection=[%s], args=[%s], order=[%s]",
                    ArrayFormatter.format(projection), selection, ArrayFormatter.format(selectionArgs), sortOrder)
            );
            cursor = database.query("userdata",
                    (projection != null) ? projection : DEFAULT_PROJECTION, selection, selectionArgs,
                    null, null, sortOrder);
        } catch (Exception e) {
            Logger.error(logTag, "Query occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
        return cursor;
    }

    public Uri insert(ContentValues values) {
        // Make a copy of the input.
        values = (values != null) ? new ContentValues(values) : new ContentValues();

        final long rowID = database.insert("userdata",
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
        int count = database.update("userdata",
                values, selection, selectionArgs);
        return count;
    }

    /**
     * Returns the number of rows removed; a null selection clears the table.
     */
    public int delete(String selection, String[] selectionArgs) {
        int count = database.delete("userdata",
                selection, selectionArgs);
        return count;
    }
}
