/*
 * Maintains a thumbnail cache index behind a content provider at ThumbCacheDb.CONTENT_URI, where
 * each row ties a source path to a saved file path and a read time. Lookups go through queryByPath
 * and then ThumbCacheDb.fromCursor. Writes stamp readtime with the current time in milliseconds,
 * stored as a string. deleteExpiredThumbnails removes the saved files of rows whose readtime is
 * older than a fixed window, and then removes those rows. findSavePath pairs a lookup with a file
 * existence check, so callers get a path only when the cached file is still on disk.
 */
package com.arcsoft.privarex.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.ItemInfo;
import com.arcsoft.privarex.utils.ThumbnailRequest;

import java.io.File;

public class CacheDataHelper {
    /**
     * Passes a null selection and null arguments, so the provider is asked to remove every row of
     * the cache index.
     */
    public static void clearAll(Context context) {
        context.getContentResolver().delete(ThumbCacheDb.CONTENT_URI, null, null);
    }

    /**
     * Matches rows whose path column equals the request's path. Returns true when at least one row
     * was removed and false when nothing matched.
     */
    public static boolean deleteByPath(ContentResolver contentResolver, ThumbnailRequest request) {
        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append("path").append("=?");
        String[] selectionArgs = {request.getPath()};
        return contentResolver.delete(ThumbCacheDb.CONTENT_URI, whereBuilder.toString(), selectionArgs) > 0;
    }

    /**
     * Gives the same result as the request overload but takes the path string directly.
     */
    public static boolean deleteByPath(ContentResolver contentResolver, String path) {
        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append("path").append("=?");
        String[] selectionArgs = {path};
        return contentResolver.delete(ThumbCacheDb.CONTENT_URI, whereBuilder.toString(), selectionArgs) > 0;
    }

    /**
     * Binds the path as an argument instead of concatenating it, so a path with quote characters
     * still matches. A null projection asks for all columns. The caller owns the returned cursor
     * and must close it.
     */
    public static Cursor queryByPath(ContentResolver contentResolver, String path) {
        StringBuilder sbCondition = new StringBuilder();
        sbCondition.append("path").append(" = ?");
        String[] strArrArgs = {path};
        return contentResolver.query(ThumbCacheDb.CONTENT_URI, null, sbCondition.toString(), strArrArgs, null);
    }

    /**
     * Returns the first matching row converted by ThumbCacheDb.fromCursor, or null when the query
     * gives no cursor or no rows. The finally block closes the cursor on every path, including the
     * early returns and an exception thrown by fromCursor.
     */
    public static ItemInfo findEntry(ContentResolver contentResolver, ThumbnailRequest request) {
        Cursor cursor = null;
        try {
            cursor = queryByPath(contentResolver, request.getPath());
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            return ThumbCacheDb.fromCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Gives the same result as the request overload using a single return: itemInfo stays null
     * unless a cursor exists and has a first row. If several rows share the path, only the first
     * is used.
     */
    public static ItemInfo findEntry(ContentResolver contentResolver, String path) {
        ItemInfo itemInfo = null;
        Cursor cursor = queryByPath(contentResolver, path);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                itemInfo = ThumbCacheDb.fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return itemInfo;
    }

    /**
     * Maps name to path, address to savepath, time to savesize and count to savestatus. readtime
     * starts at the current time, so a new entry begins a full expiry window. Returns the
     * provider's URI for the new row.
     */
    public static Uri insertEntry(ContentResolver contentResolver, ItemInfo info) {
        ContentValues values = new ContentValues();
        values.put("path", info.getName());
        values.put("savepath", info.getAddress());
        values.put("readtime", String.valueOf(System.currentTimeMillis()));
        values.put("savesize", info.getTime());
        values.put("savestatus", info.getCount());
        return contentResolver.insert(ThumbCacheDb.CONTENT_URI, values);
    }

    /**
     * Builds the same row as insertEntry for batch use. readtime is taken when this method runs,
     * not when the batch is applied.
     */
    public static ContentProviderOperation buildInsertOperation(ItemInfo info) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ThumbCacheDb.CONTENT_URI);
        return builder
                .withValue("path", info.getName())
                .withValue("savepath", info.getAddress())
                .withValue("readtime", String.valueOf(System.currentTimeMillis()))
                .withValue("savesize", info.getTime())
                .withValue("savestatus", info.getCount())
                .build();
    }

    /**
     * Sets readtime to now on the row with info's id, which keeps it out of
     * deleteExpiredThumbnails. Returns the number of rows updated, which is 0 when the id matches
     * nothing.
     */
    public static int updateReadTime(ContentResolver contentResolver, ItemInfo info) {
        StringBuilder sb = new StringBuilder();
        sb.append("_id").append("=?");
        String[] strArr = {String.valueOf(info.getId())};
        ContentValues values = new ContentValues();
        values.put("readtime", String.valueOf(System.currentTimeMillis()));
        return contentResolver.update(ThumbCacheDb.CONTENT_URI, values, sb.toString(), strArr);
    }

    public static void deleteExpiredThumbnails(ContentResolver contentResolver) {
        Logger.debug("CacheDataHelper", "delete thumbnail cache files start");
        StringBuilder sb = new StringBuilder();
        sb.append("readtime").append("<?");
        // Entries not read within the last 25,920,000 ms are treated as expired.
        String[] strArr = {String.valueOf(System.currentTimeMillis() - 25920000L)};
        // Counts files that existed before delete was called. The result of File.delete is not
        // checked, so a file that fails to delete is still counted.
        int i = 0;
        // The same where clause and argument array are reused for the row delete below, so the
        // files removed and the rows removed share the one cutoff computed above.
        Cursor cursor = contentResolver.query(ThumbCacheDb.CONTENT_URI, null, sb.toString(), strArr, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        int colIndex = cursor.getColumnIndex("savepath");
                        // getColumnIndex returns -1 when the column is absent. In that case no
                        // file is touched for the row, but the row is still deleted below.
                        if (colIndex >= 0) {
                            File file = new File(cursor.getString(colIndex));
                            if (file.exists()) {
                                i++;
                                file.delete();
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        // Runs after the cursor is closed. It removes the expired rows whether or not their files
        // existed, and the count is logged as dbs.
        int dbClearHistoryTri = contentResolver.delete(ThumbCacheDb.CONTENT_URI, sb.toString(), strArr);
        Logger.debug("CacheDataHelper", String.format("delete thumbnail cache files end, files=[%s], dbs=[%s]", i, dbClearHistoryTri));
    }

    /**
     * Returns the entry's savepath only when that file still exists. Returns null when there is no
     * entry or the file is gone, and a row whose file is gone is left in place.
     */
    public static String findSavePath(Context context, ThumbnailRequest thumbRequest) {
        ContentResolver contentResolver = context.getContentResolver();
        ItemInfo info = findEntry(contentResolver, thumbRequest);
        if (info == null) {
            return null;
        }
        String path = info.getAddress();
        File file = new File(path);
        if (file.exists()) {
            return info.getAddress();
        }
        return null;
    }
}
