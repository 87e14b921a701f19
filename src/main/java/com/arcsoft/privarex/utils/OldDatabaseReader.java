package com.arcsoft.privarex.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.arcsoft.privarex.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a database file left by an earlier version of the app, for copying its rows into the
 * database that replaced it.
 */
public class OldDatabaseReader {

    /**
     * The rows of every table of the file, keyed by table name; SQLite's and Android's own tables
     * are left out. A file that cannot be opened gives no tables.
     */
    public static Map<String, List<ContentValues>> readTables(File file) {
        Map<String, List<ContentValues>> tables = new LinkedHashMap<String, List<ContentValues>>();
        SQLiteDatabase db;
        try {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            Logger.error("OldDatabaseReader", "cannot open " + file + ": " + e.getMessage());
            return tables;
        }
        try {
            List<String> names = new ArrayList<String>();
            Cursor master = db.query("sqlite_master", new String[] {"name"}, "type = ?",
                    new String[] {"table"}, null, null, null);
            try {
                while (master.moveToNext()) {
                    String name = master.getString(0);
                    if (!name.startsWith("sqlite_") && !name.equals("android_metadata")) {
                        names.add(name);
                    }
                }
            } finally {
                master.close();
            }
            for (String name : names) {
                List<ContentValues> rows = new ArrayList<ContentValues>();
                Cursor cursor = db.query(name, null, null, null, null, null, null);
                try {
                    while (cursor.moveToNext()) {
                        ContentValues row = new ContentValues();
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            putValue(row, cursor, i);
                        }
                        rows.add(row);
                    }
                } finally {
                    cursor.close();
                }
                tables.put(name, rows);
            }
        } finally {
            db.close();
        }
        return tables;
    }

    private static void putValue(ContentValues row, Cursor cursor, int index) {
        String column = cursor.getColumnName(index);
        switch (cursor.getType(index)) {
            case Cursor.FIELD_TYPE_INTEGER:
                row.put(column, cursor.getLong(index));
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                row.put(column, cursor.getDouble(index));
                break;
            case Cursor.FIELD_TYPE_BLOB:
                row.put(column, cursor.getBlob(index));
                break;
            case Cursor.FIELD_TYPE_STRING:
                row.put(column, cursor.getString(index));
                break;
            default:
                row.putNull(column);
                break;
        }
    }
}
