package com.arcsoft.homelink.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.arcsoft.homelink.database.LinkDatabase;
import com.arcsoft.homelink.entity.RecordVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the maker's {@code com.arcsoft.homelink.db.ClipDbHelper} (HomeLink SDK): the clip
 * store. It keeps, in the {@link LinkDatabase}, the clips that the app's own calls put in, newest
 * first; nothing is there until they do.
 */
public class ClipDbHelper {
    private static final String ORDER = "start_time DESC, _id DESC";

    private static LinkDatabase database;

    private static synchronized SQLiteDatabase db(Context context) {
        if (database == null) {
            database = new LinkDatabase(context.getApplicationContext());
        }
        return database.getWritableDatabase();
    }

    private static String table() {
        return RecordVideoInfo.SCHEMA.getTableName();
    }

    /**
     * Empties the store.
     */
    public static void reset(Context context) {
        db(context).delete(table(), null, null);
    }

    /**
     * Keeps a clip, in place of the one the same camera had with the same cloud item id.
     */
    public static void insertClip(Context context, RecordVideoInfo clip) {
        SQLiteDatabase db = db(context);
        db.beginTransaction();
        try {
            db.delete(table(), "device_id = ? AND clip_id = ?",
                    new String[] { String.valueOf(clip.getDeviceId()), String.valueOf(clip.getClipId()) });
            clip.id = 0;
            RecordVideoInfo.SCHEMA.insertOrReplace(db, clip);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The clips from a source, of every camera.
     */
    public static Cursor queryClips(Context context, String source) {
        return query(context, "source_id = ?", new String[] { String.valueOf(source) });
    }

    /**
     * The clips from a source with a record mode.
     */
    public static Cursor queryClipsByType(Context context, String source, int type) {
        return query(context, "source_id = ? AND type = ?",
                new String[] { String.valueOf(source), String.valueOf(type) });
    }

    /**
     * The clips from a source of one camera.
     */
    public static Cursor queryCameraClips(Context context, String source, String deviceId) {
        return query(context, "source_id = ? AND device_id = ?",
                new String[] { String.valueOf(source), String.valueOf(deviceId) });
    }

    /**
     * The clips from a source of one camera with a record mode.
     */
    public static Cursor queryCameraClipsByType(Context context, String source, String deviceId, int type) {
        return query(context, "source_id = ? AND device_id = ? AND type = ?",
                new String[] { String.valueOf(source), String.valueOf(deviceId), String.valueOf(type) });
    }

    private static Cursor query(Context context, String selection, String[] args) {
        return db(context).query(table(), RecordVideoInfo.SCHEMA.getProjection(), selection, args, null, null,
                ORDER);
    }

    /**
     * The clip under the cursor.
     */
    public static RecordVideoInfo fromCursor(Cursor cursor) {
        return (RecordVideoInfo) RecordVideoInfo.SCHEMA.cursorToObject(cursor);
    }

    /**
     * The clip from a source that plays from path, or null.
     */
    public static RecordVideoInfo findRecord(Context context, String source, String path) {
        Cursor cursor = query(context, "source_id = ? AND path = ?",
                new String[] { String.valueOf(source), String.valueOf(path) });
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Removes the clips with that cloud item id.
     */
    public static void deleteClip(Context context, long clipId) {
        db(context).delete(table(), "clip_id = ?", new String[] { String.valueOf(clipId) });
    }

    /**
     * Removes the given clips.
     */
    public static void deleteClips(Context context, List<RecordVideoInfo> clips) {
        List<RecordVideoInfo> copy = new ArrayList<RecordVideoInfo>(clips);
        SQLiteDatabase db = db(context);
        db.beginTransaction();
        try {
            for (RecordVideoInfo clip : copy) {
                db.delete(table(), "device_id = ? AND clip_id = ?",
                        new String[] { String.valueOf(clip.getDeviceId()), String.valueOf(clip.getClipId()) });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
