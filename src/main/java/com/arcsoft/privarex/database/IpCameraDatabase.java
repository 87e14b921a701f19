/*
 * Points at the legacy camera database file and moves its contents into the current one. The
 * constructor only resolves the file's path. migrate reads every table through OldDatabaseReader
 * and inserts each row unchanged into the table of the same name.
 */
package com.arcsoft.privarex.database;

import android.content.ContentValues;
import android.content.Context;

import com.arcsoft.privarex.utils.OldDatabaseReader;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The camera database of earlier versions of the app, the file "ipcamerainfos".
 */
public class IpCameraDatabase {
    private final File file;

    public IpCameraDatabase(Context context) {
        file = context.getDatabasePath("ipcamerainfos");
    }

    /**
     * Copies the old rows into the tables of the same name in the current camera database. A row
     * whose table or columns the current database no longer has is not copied; the caller deletes
     * the old file afterwards.
     */
    public void migrate(Context context) {
        // Each call creates its own helper and obtains a writable database from it.
        SQLiteDatabase target = new CameraDatabaseHelper(context).getWritableDb();
        for (Map.Entry<String, List<ContentValues>> table : OldDatabaseReader.readTables(file).entrySet()) {
            for (ContentValues row : table.getValue()) {
                // SQLiteDatabase.insert reports a failed row by returning -1 instead of throwing,
                // which is why an unfitting row is skipped and the loop goes on; the null second
                // argument is the nullColumnHack.
                target.insert(table.getKey(), null, row);
            }
        }
    }
}
