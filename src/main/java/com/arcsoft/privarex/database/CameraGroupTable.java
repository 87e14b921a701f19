/*
 * Wraps the cameraGroup table of the encrypted cache, each row holding a group name, a group id
 * and the group's details as a JSON string. An instance works only on the database handle passed
 * in; the database helper calls createTable and dropTable, while query, insert, update and delete
 * take provider-style arguments. The Uri constants give the paths for the table and for single
 * rows by id.
 */
package com.arcsoft.privarex.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.ArrayFormatter;

import net.sqlcipher.database.SQLiteDatabase;

public class CameraGroupTable {

    public static final  Uri contentUri = Uri.parse("content://com.talmera.aws.provider.cache/cameragroup");
    public static final Uri relativeUri = Uri.parse("cameragroup");
    public static final Uri idUri = Uri.parse("content://com.talmera.aws.provider.cache/cameragroup/id/");

    public static final String KEY_ID = "_id";
    public static final String KEY_NAME = "groupName";
    public static final String GROUP_ID = "groupId";
    public static final String KEY_GROUP_DETAIL_JSON = "groupDetailJsonString";

    private static final String[] projection = {
            KEY_ID,
            KEY_NAME,
            GROUP_ID,
            KEY_GROUP_DETAIL_JSON
    };

    /**
     * Plain CREATE TABLE fails if the table already exists, so it is only run on a fresh schema or
     * after a drop.
     */
    public static final String STR_CREATE_TABLE =
            "CREATE TABLE cameraGroup (" +
                    KEY_ID + " INTEGER PRIMARY KEY," +
                    KEY_NAME + " TEXT," +
                    GROUP_ID + " TEXT," +
                    KEY_GROUP_DETAIL_JSON + " TEXT);";


    /**
     * IF NOT EXISTS keeps a repeated index creation harmless.
     */
    public static  final  String STR_CREATE_INDEX = "create index if not exists groupId on cameraGroup("+ GROUP_ID +");";
    private final String tag = "GroupInfoAdapter";
    private final SQLiteDatabase mySqlDb;

    public CameraGroupTable(SQLiteDatabase database) {
        mySqlDb = database;
    }

    public void createTable() {
        mySqlDb.execSQL(STR_CREATE_TABLE);
        mySqlDb.execSQL(STR_CREATE_INDEX);
    }

    public void dropTable() {
        mySqlDb.execSQL("DROP TABLE IF EXISTS cameraGroup");
    }

    /**
     * A null projection selects all four columns; any exception is logged and null is returned
     * instead of being thrown.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sort) {
        net.sqlcipher.Cursor cursor = null;
        try {
            Logger.debug(tag, String.format("Query: projection=[%s], selection=[%s], args=[%s], order=[%s]"
                    , ArrayFormatter.format(projection), selection, ArrayFormatter.format(selectionArgs), sort));
            if (null == projection) {
                projection = CameraGroupTable.projection;
            }

            cursor = mySqlDb.query("cameraGroup", projection, selection, selectionArgs, null, null, sort);
        } catch (Exception e) {
            Logger.error(tag, "Query occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * The values are copied so the caller's object is left as it was; a row id of 0 or less
     * throws, otherwise idUri gets the id appended, e.g. ".../cameragroup/id/7" for row 7.
     */
    public Uri insert(ContentValues values) {
        if (null == values) {
            values = new ContentValues();
        } else {
            values = new ContentValues(values);
        }
        long rowId = mySqlDb.insert("cameraGroup", null, values);
        if (rowId <= 0L) {
            throw new SQLException("Failed to insert row into server db");
        }
        return ContentUris.withAppendedId(idUri, rowId);
    }

    /**
     * Returns the number of rows touched; a null selection applies to every row.
     */
    public int update(ContentValues values, String selection, String[] selectionArgs) {
        return mySqlDb.update("cameraGroup", values, selection, selectionArgs);
    }

    public int delete(String where, String[] selectionArgs) {
        return mySqlDb.delete("cameraGroup", where, selectionArgs);
    }
}
