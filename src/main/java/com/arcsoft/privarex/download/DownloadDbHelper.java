/*
 * Opens the current download database, "download.db", at schema version 1. It takes its tables
 * from DownInfoEntry.SCHEMA, creating them on first open and recreating them on any version
 * change.
 */
package com.arcsoft.privarex.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind {@link DownloadDataProvider}: one table of {@link DownInfoEntry} rows.
 */
public class DownloadDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "download.db";
    /**
     * Raising this number makes the framework call onUpgrade on the next open, which empties the
     * table.
     */
    private static final int DATABASE_VERSION = 1;

    public DownloadDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DownInfoEntry.SCHEMA.createTables(db);
    }

    /**
     * Rows are only a record of past downloads, so an upgrade starts over with an empty table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop has to come first; creating over the existing tables would clash with them.
        DownInfoEntry.SCHEMA.dropTables(db);
        DownInfoEntry.SCHEMA.createTables(db);
    }
}
