/*
 * Wraps the contacts table of the encrypted cache: one row per contact with name, phone, email,
 * thumbnail URL, address and an integer type. The static fromCursor turns a row back into a
 * ContactInfo, and ContactsOperations builds its provider calls from the KEY_ constants here.
 * Instances act only on the database handle given to the constructor; the helper calls createTable
 * and dropTable, and the other four methods take provider-style arguments.
 */
package com.arcsoft.privarex.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.ContactInfo;
import com.arcsoft.privarex.utils.ArrayFormatter;

import net.sqlcipher.database.SQLiteDatabase;

public class ContactsTable {
    public static final  Uri contentUri = Uri.parse("content://com.talmera.aws.provider.cache/contacts");
    public static final Uri relativeUri = Uri.parse("contacts");
    public static final Uri idUri = Uri.parse("content://com.talmera.aws.provider.cache/contacts/id/");

    public static final String KEY_ID = "_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_THUMBNAIL_URL = "thumbnailurl";
    public static final String KEY_ADDRESS= "address";
    public static final String KEY_TYPE = "type";

    /**
     * Must stay in step with fromCursor, which reads columns by position in this order.
     */
    private static final String[] projection = {
        KEY_ID,
        KEY_NAME,
        KEY_PHONE,
        KEY_EMAIL,
        KEY_THUMBNAIL_URL,
        KEY_ADDRESS,
        KEY_TYPE
    };

    /**
     * Plain CREATE TABLE throws when the table is already there, which is why upgrades drop it
     * first.
     */
    public static final String STR_CREATE_TABLE =
            "CREATE TABLE contacts (" +
                    KEY_ID + " INTEGER PRIMARY KEY," +
                    KEY_NAME + " TEXT," +
                    KEY_PHONE + " TEXT," +
                    KEY_EMAIL + " TEXT," +
                    KEY_THUMBNAIL_URL + " TEXT," +
                    KEY_ADDRESS + " TEXT," +
                    KEY_TYPE + " INTEGER);";


    /**
     * The phone index backs lookups by phone, such as those in ContactsOperations; IF NOT EXISTS
     * makes repeating it harmless.
     */
    public static  final  String STR_CREATE_INDEX = "create index if not exists phone_index on contacts("+ KEY_PHONE +");";
    private final String tag = "ContactsDbAdapter";
    private final SQLiteDatabase mySqlDb;

    /**
     * Reads by column position, so the cursor must use the default projection order. Position 4 is
     * the thumbnail URL and 5 the address.
     */
    public static ContactInfo fromCursor(Cursor  cursor){
        ContactInfo contactInfo = new ContactInfo();
        contactInfo.setId(cursor.getInt(0));
        contactInfo.setName(cursor.getString(1));
        contactInfo.setPhone(cursor.getString(2));
        contactInfo.setEmail(cursor.getString(3));
        contactInfo.setPhotoUrl(cursor.getString(4));
        contactInfo.setAddress(cursor.getString(5));
        contactInfo.setType(cursor.getInt(6));
        return contactInfo;
    }
    public ContactsTable(SQLiteDatabase database) {
        mySqlDb = database;
    }

    public void createTable() {
        mySqlDb.execSQL(STR_CREATE_TABLE);
        mySqlDb.execSQL(STR_CREATE_INDEX);
    }

    public void dropTable() {
        mySqlDb.execSQL("DROP TABLE IF EXISTS contacts");
    }

    /**
     * A null projection is replaced by all seven columns in fromCursor's order; any exception is
     * logged with its message and null is returned instead, so callers must handle a null cursor.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sort) {
        net.sqlcipher.Cursor cursor = null;
        try {
            Logger.debug(tag, String.format("Query: projection=[%s], selection=[%s], args=[%s], order=[%s]"
                    , ArrayFormatter.format(projection), selection, ArrayFormatter.format(selectionArgs), sort));
            if (null == projection) {
                projection = ContactsTable.projection;
            }

            cursor = mySqlDb.query("contacts", projection, selection, selectionArgs, null, null, sort);
        } catch (Exception e) {
            Logger.error(tag, "Query occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Copies the values so the caller's object is untouched, turns a row id of 0 or less into an
     * SQLException, and otherwise returns idUri plus the id, e.g. ".../contacts/id/12" for row 12.
     */
    public Uri insert(ContentValues values) {
        if (null == values) {
            values = new ContentValues();
        } else {
            values = new ContentValues(values);
        }
        long rowId = mySqlDb.insert("contacts", null, values);
        if (rowId <= 0L) {
            throw new SQLException("Failed to insert row into server db");
        }
        return ContentUris.withAppendedId(idUri, rowId);
    }

    /**
     * Returns the count of rows changed; a null selection matches every row.
     */
    public int update(ContentValues values, String selection, String[] selectionArgs) {
        return mySqlDb.update("contacts", values, selection, selectionArgs);
    }

    /**
     * Returns the count of rows removed; a null where clause deletes all contacts.
     */
    public int delete(String where, String[] selectionArgs) {
        return mySqlDb.delete("contacts", where, selectionArgs);
    }
}
