package com.arcsoft.homelink.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.privarex.utils.OldDatabaseReader;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the maker's {@code com.arcsoft.homelink.database.LinkDatabase} (HomeLink SDK): the
 * SQLite database of the link service's clip store, one table of {@link RecordVideoInfo} rows.
 */
public class LinkDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "homelink.db";
    private static final int DATABASE_VERSION = 1;
    /** The database of earlier versions of the app. */
    private static final String OLD_DATABASE_NAME = "linkdbinfos";

    public LinkDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        RecordVideoInfo.SCHEMA.createTables(db);
    }

    /**
     * The rows are a copy of the cloud's clip lists, loaded again on each visit, so an upgrade
     * starts over with an empty table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        RecordVideoInfo.SCHEMA.dropTables(db);
        RecordVideoInfo.SCHEMA.createTables(db);
    }

    /**
     * Copies the clips of the old database file into this one; only the columns this table still
     * has are copied, and a table of another name is left behind. The caller deletes the old file
     * afterwards.
     */
    public void migrate(Context context) {
        String table = RecordVideoInfo.SCHEMA.getTableName();
        List<String> columns = Arrays.asList(RecordVideoInfo.SCHEMA.getProjection());
        SQLiteDatabase target = getWritableDatabase();
        for (Map.Entry<String, List<ContentValues>> old : OldDatabaseReader.readTables(
                context.getDatabasePath(OLD_DATABASE_NAME)).entrySet()) {
            if (!old.getKey().equals(table)) {
                continue;
            }
            for (ContentValues row : old.getValue()) {
                ContentValues values = new ContentValues();
                for (String key : row.keySet()) {
                    if (columns.contains(key) && !"_id".equals(key)) {
                        values.put(key, row.getAsString(key));
                    }
                }
                target.insert(table, null, values);
            }
        }
        close();
    }
}
