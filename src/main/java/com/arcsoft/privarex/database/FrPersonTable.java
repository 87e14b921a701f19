/*
 * Wraps the frperson table of the encrypted cache, one row per recognized person with its person
 * id, source id, face name, picture URL and two text columns filled from device-id lists.
 * Instances act only on the database handle given to them; the helper calls createTable and
 * dropTable, and query, insert, update and delete take provider-style arguments.
 */
package com.arcsoft.privarex.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import net.sqlcipher.database.SQLiteDatabase;

public class FrPersonTable {


    public static final  Uri contentUri = Uri.parse("content://com.talmera.aws.provider.cache/frperson");
    public static final Uri relativeUri = Uri.parse("frperson");
    public static final Uri idUri = Uri.parse("content://com.talmera.aws.provider.cache/frperson/id/");

    public static final String KEY_ID = "_id";
    public static final String KEY_PERSON_ID = "personId";
    public static final String KEY_SRC_ID = "srcId";
    public static final String KEY_FACE_NAME= "faceName";
    public static final String KEY_PIC_URL = "picUrl";
    public static final String KEY_NEED_RECORD = "needRecord";
    public static final String KEY_STATUS = "status";

    /**
     * The order matters to readers that fetch by position; existsPerson reads index 1 as personId.
     */
    private static final String[] projection = {
            KEY_ID,
            KEY_PERSON_ID,
            KEY_SRC_ID,
            KEY_FACE_NAME,
            KEY_PIC_URL,
            KEY_NEED_RECORD,
            KEY_STATUS
    };

    /**
     * Plain CREATE TABLE fails if the table exists, so the helper drops it first when rebuilding
     * from version 23 on.
     */
    public static final String STR_CREATE_TABLE =
            "CREATE TABLE frperson (" +
                    KEY_ID + " INTEGER PRIMARY KEY," +
                    KEY_PERSON_ID + " TEXT," +
                    KEY_SRC_ID + " TEXT," +
                    KEY_FACE_NAME + " TEXT," +
                    KEY_PIC_URL+ " TEXT," +
                    KEY_NEED_RECORD + " TEXT," +
                    KEY_STATUS + " TEXT);";


    /**
     * Serves the lookups, updates and deletes that select by person id.
     */
    public static  final  String STR_CREATE_INDEX = "create index if not exists personId on frperson("+ KEY_PERSON_ID +");";

    private final SQLiteDatabase mySqlDb;

    public FrPersonTable(SQLiteDatabase database) {
        mySqlDb = database;
    }

    public void createTable() {
        mySqlDb.execSQL(STR_CREATE_TABLE);
        mySqlDb.execSQL(STR_CREATE_INDEX);
    }

    public void dropTable() {
        mySqlDb.execSQL("DROP TABLE IF EXISTS frperson");
    }

    /**
     * A null projection means all seven columns; unlike the contacts and group tables, errors are
     * not caught here and reach the caller.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sort) {
        return mySqlDb.query("frperson", null == projection ? FrPersonTable.projection : projection, selection, selectionArgs, null, null, sort);
    }

    /**
     * Copies the values before inserting, throws SQLException for a row id of 0 or less, and
     * otherwise returns idUri with the id appended, e.g. ".../frperson/id/3".
     */
    public Uri insert(ContentValues values) {
        if (null == values) {
            values = new ContentValues();
        } else {
            values = new ContentValues(values);
        }
        long rowId = mySqlDb.insert("frperson", null, values);
        if (rowId <= 0L) {
            throw new SQLException("Failed to insert row into server db");
        }
        return ContentUris.withAppendedId(idUri, rowId);
    }

    public int update(ContentValues values, String selection, String[] selectionArgs) {
        return mySqlDb.update("frperson", values, selection, selectionArgs);
    }
    public int delete(String where, String[] selectionArgs) {
        return mySqlDb.delete("frperson", where, selectionArgs);
    }


}
