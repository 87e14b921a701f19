/*
 * Copies the download records of an older app version into the current download database. The
 * legacy file is located once, in the constructor, by name in the app's database folder. migrate()
 * reads every table of that file through OldDatabaseReader and inserts each row into the table of
 * the same name, which it opens through a DownloadDbHelper. The helper is opened and closed inside
 * the call, so no connection outlives it.
 */
package com.arcsoft.privarex.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.arcsoft.privarex.utils.OldDatabaseReader;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The download database of earlier versions of the app, the file "downloadinfos".
 */
public class DownloadDatabase {
    private final File file;

    public DownloadDatabase(Context context) {
        // getDatabasePath only builds the path; the file itself may not exist.
        file = context.getDatabasePath("downloadinfos");
    }

    /**
     * Copies the old rows into the tables of the same name in the current download database. A
     * row whose table or columns the current database no longer has is not copied; the caller
     * deletes the old file afterwards.
     */
    public void migrate(Context context) {
        DownloadDbHelper helper = new DownloadDbHelper(context);
        SQLiteDatabase target = helper.getWritableDatabase();
        // Each map key is a table name and is used unchanged as the target table, so a row only
        // lands where the current schema has a table of that name.
        for (Map.Entry<String, List<ContentValues>> table : OldDatabaseReader.readTables(file).entrySet()) {
            for (ContentValues row : table.getValue()) {
                // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing,
                // so one bad row does not stop the loop; the return value is not checked.
                target.insert(table.getKey(), null, row);
            }
        }
        // Closing the helper also closes target, so target must not be used after this.
        helper.close();
    }
}
