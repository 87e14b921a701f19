/*
 * Reads and writes PTZ favorite rows through a ContentResolver at PtzFavoriteDb.CONTENT_URI.
 * saveFavorite upserts by ptzId after asking containsFavorite, which runs queryFavorite.
 * loadFavoritesBySrc lists the favorites of one source id, and buildInsertOperation makes a
 * batch-ready insert with the same columns saveFavorite writes.
 */
package com.arcsoft.privarex.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.PtzFavoriteInfo;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class PtzFavoriteHelper {
    /**
     * Log tag used when a source query returns no cursor.
     */
    private static String TAG = "PtzFavoriteInfoHelper";

    /**
     * Does nothing when the resolver or favorite is null. Seven columns are always written, and
     * ptzId is added only on the insert path. The check and the write are separate provider calls,
     * not one transaction.
     */
    public static void saveFavorite(ContentResolver resolver, PtzFavoriteInfo favorite) {
        if (resolver != null && favorite != null) {
            String selection = String.format("%s=?", "ptzId");
            String[] args = { String.valueOf(favorite.getPtzId()) };
            ContentValues values = new ContentValues();
            values.put("name", favorite.getName());
            values.put("tilt", Integer.valueOf(favorite.getTilt()));
            values.put("pan", Integer.valueOf(favorite.getPan()));
            values.put("srcId", favorite.getSrcId());
            values.put("status", Integer.valueOf(favorite.getStatus()));
            values.put("picUrl", favorite.getThumbPath());
            values.put("createdtime", favorite.getCreatedTime());
            // An update changes every row whose ptzId equals the selection argument exactly, while
            // containsFavorite matches ignoring case.
            if (containsFavorite(resolver, favorite.getPtzId())) {
                // success - record found
                resolver.update(PtzFavoriteDb.CONTENT_URI, values, selection, args);
            } else {
                // nothing found
                values.put("ptzId", favorite.getPtzId());
                resolver.insert(PtzFavoriteDb.CONTENT_URI, values);
            }
        }
    }

    /**
     * tilt, pan and status are boxed into Integer values by withValue. Unlike saveFavorite, this
     * does not check for an existing row.
     */
    public static ContentProviderOperation buildInsertOperation(PtzFavoriteInfo favorite) {
        return ContentProviderOperation.newInsert(PtzFavoriteDb.CONTENT_URI)
                .withValue("ptzId", favorite.getPtzId())
                .withValue("name", favorite.getName())
                .withValue("createdtime", favorite.getCreatedTime())
                .withValue("picUrl", favorite.getThumbPath())
                .withValue("srcId", favorite.getSrcId())
                .withValue("tilt", favorite.getTilt())
                .withValue("pan", favorite.getPan())
                .withValue("status", favorite.getStatus())
                .build();
    }

    /**
     * Returns true only if a returned row's column at index 1, which is ptzId in PtzFavoriteDb's
     * default projection, equals ptzId ignoring case. The cursor is closed on every path, and a
     * null cursor gives false.
     */
    public static boolean containsFavorite(ContentResolver resolver, String ptzId) {
        Cursor cur = queryFavorite(resolver, ptzId);
        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    if (ptzId.equalsIgnoreCase(cur.getString(1))) {
                        return true;
                    }

                }
            } finally {
                cur.close();
            }
        }
        return false;
    }

    /**
     * Asks for all columns with no sort order. The caller must close the returned cursor.
     */
    public static Cursor queryFavorite(ContentResolver resolver, String ptzId) {
        String selection = String.format("%s=?", "ptzId");
        String[] args = { ptzId };
        return resolver.query(PtzFavoriteDb.CONTENT_URI, null, selection, args, null);
    }

    /**
     * Delete ptz favorite in db by ptz id
     */
    public static void deleteFavorite(ContentResolver resolver, String ptzId) {
        String where = String.format("%s=?", "ptzId");
        String[] args = { ptzId };
        // Removes every row whose ptzId equals the argument exactly.
        resolver.delete(PtzFavoriteDb.CONTENT_URI, where, args);
    }

    /**
     * Load the favorites of one source in local db
     * @return ArrayList<PtzFavoriteInfo>
     */
    public static ArrayList<PtzFavoriteInfo> loadFavoritesBySrc(ContentResolver resolver, String srcId) {
        // Never returns null. A null cursor is logged and gives an empty list. Rows that fail
        // PtzFavoriteInfo.fromCursor are printed and skipped.
        ArrayList<PtzFavoriteInfo> favoritesBySrc = new ArrayList<PtzFavoriteInfo>();
        String selection = String.format("%s=?", "srcId");
        String[] args = { srcId };
        Cursor cursor = resolver.query(PtzFavoriteDb.CONTENT_URI, null, selection, args, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        favoritesBySrc.add(PtzFavoriteInfo.fromCursor(cursor));
                    } catch (Exception e) {
                        // can't convert the record to favorite object
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            // Logs the URI, selection and source id so a missing cursor can be traced.
            Logger.debug(TAG,
                    String.format("Cursor is null: %1$s, %2$s, %3$s",
                            PtzFavoriteDb.CONTENT_URI,
                            selection,
                            srcId
                    )
            );
        }

        return favoritesBySrc;
    }
}
