/*
 * Owns the camera_special_focus table in a SQLCipher database supplied by the caller, with the
 * same create, drop, query, insert, update and delete operations as the camera table adapter. Its
 * schema is the camera table's without the ten SMB settings columns, so fromCursor reads twenty
 * columns and never calls setSmbInfo. Column positions in DEFAULT_PROJECTION, the DDL and
 * fromCursor must agree. query substitutes DEFAULT_PROJECTION for a null projection to keep them
 * aligned.
 */
package com.arcsoft.privarex.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.ArrayFormatter;

import net.sqlcipher.database.SQLiteDatabase;

public class CameraSpecialFocusDbAdapter {
    public static final Uri CONTENT_URI = Uri.parse("content://com.talmera.aws.provider.cache/camera_special_focus");
    /**
     * Follows the createTable order. Share status, share id and the last column sit at 17, 18 and
     * 19 here, not at 27 to 29 as in the camera table, because the SMB columns are absent.
     */
    private static final String[] DEFAULT_PROJECTION = new String[]{"_id", "email", "name", "resourceid", "deviceid", "livepreviewurl", "thumbnailurl", "latestdvrcheckedtime", "feature", "serviceid", "timezone", "dvrdays", "dvrstatus", "dvrservicename", "sortindex", "timestamp", "hdvideo", "sharestatus", "shareid", "hemu_smb_store_token"};
    public static final Uri ID_URI = Uri.parse("content://com.talmera.aws.provider.cache/camera_special_focus/id/");

    public static final Uri TABLE_URI = Uri.parse("camera_special_focus");
    /**
     * The adapter neither opens nor closes this database; its lifetime belongs to the caller.
     */
    private final SQLiteDatabase database;
    private final String logTag = "CameraSpecialFocusDBAdapter";

    public CameraSpecialFocusDbAdapter(SQLiteDatabase db) {
        this.database = db;
    }

    /**
     * Expects a cursor positioned on a row, with columns in DEFAULT_PROJECTION order, and does not
     * move or close it. Column 14 (sortindex) supplies both the constructor's index and the camera
     * mode.
     */
    public static CameraInfo fromCursor(Cursor cursor) {
        String availableGroup = cursor.getString(1);
        int index = cursor.getInt(14);
        CameraInfo camera = new CameraInfo(availableGroup, index);
        camera.setChannelIndex(cursor.getInt(0));
        camera.setGroupId(cursor.getString(1));
        camera.setDisplayName(cursor.getString(2));
        camera.setSrcId(cursor.getString(3));
        camera.setDid(cursor.getString(4));
        camera.setDeviceKey(cursor.getString(5));
        camera.setThumbnailUrl(cursor.getString(6));
        camera.setModel(cursor.getString(7));
        camera.setFeatureFlags(cursor.getInt(8));
        camera.setServiceId(cursor.getInt(9));
        camera.setTimeZone(cursor.getString(10));
        camera.setDvrDays(cursor.getInt(11));
        camera.setStatus(cursor.getInt(12));
        camera.setServiceName(cursor.getString(13));
        camera.setCameraMode(cursor.getInt(14));
        camera.setExtraName(cursor.getString(15));
        camera.setHdVideo(cursor.getString(16));

        int shareStatus = cursor.getInt(17);
        camera.setShareStatus(shareStatus);

        String shareId = cursor.getString(18);
        camera.setShareId(shareId);

        String hwOption = cursor.getString(19);
        camera.setHwOption(hwOption);
        return camera;
    }

    /**
     * Uses a plain CREATE TABLE, so it throws when the table already exists. Call dropTable first
     * when rebuilding.
     */
    public void createTable() {
        StringBuilder ddl = new StringBuilder();
        ddl.append("CREATE TABLE ").append("camera_special_focus").append(" (");
        ddl.append("_id").append(" INTEGER PRIMARY KEY,");
        ddl.append("email").append(" TEXT,");
        ddl.append("name").append(" TEXT,");
        ddl.append("resourceid").append(" TEXT,");
        ddl.append("deviceid").append(" TEXT,");
        ddl.append("livepreviewurl").append(" TEXT,");
        ddl.append("thumbnailurl").append(" TEXT,");
        ddl.append("latestdvrcheckedtime").append(" TEXT,");
        ddl.append("feature").append(" INTEGER,");
        ddl.append("serviceid").append(" INTEGER,");
        ddl.append("timezone").append(" TEXT,");
        ddl.append("dvrdays").append(" INTEGER,");
        ddl.append("dvrstatus").append(" INTEGER,");
        ddl.append("dvrservicename").append(" TEXT,");
        ddl.append("sortindex").append(" INTEGER,");
        ddl.append("timestamp").append(" TEXT,");
        ddl.append("hdvideo").append(" TEXT,");
        ddl.append("sharestatus").append(" INTEGER,");
        ddl.append("shareid").append(" TEXT,");
        ddl.append("hemu_smb_store_token").append(" TEXT");
        ddl.append(");");
        database.execSQL(ddl.toString());
        database.execSQL("create index if not exists email_index on camera_special_focus(resourceid);");
    }

    public void dropTable() {
        database.execSQL("DROP TABLE IF EXISTS camera_special_focus");
    }

    /**
     * Replaces a null projection with DEFAULT_PROJECTION so fromCursor's positions hold.
     * Exceptions are logged and swallowed, and null is returned.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            Logger.debug(logTag, String.format("Query: projection=[%s], selection=[%s], args=[%s], order=[%s]",
                    ArrayFormatter.format(projection), selection, ArrayFormatter.format(selectionArgs), sortOrder));
            projection = projection != null ? projection : DEFAULT_PROJECTION;
            cursor = database.query("camera_special_focus", projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception ex) {
            Logger.error(logTag, "Query occur unexpected error: " + ex.getMessage());
            ex.printStackTrace();
        }
        return cursor;
    }

    public Uri insert(ContentValues initialValues) {
        // Copies the values so the database call works on a new object, and turns a null argument
        // into an empty set.
        ContentValues initValues = initialValues != null ? new ContentValues(initialValues) : new ContentValues();
        long rowId = database.insert("camera_special_focus", null, initValues);
        // A non-positive row id, including the -1 that insert returns on failure, is raised as
        // SQLException. Success returns ID_URI with the id appended.
        if (rowId > 0) {
            return ContentUris.withAppendedId(ID_URI, rowId);
        }
        throw new SQLException("Failed to insert row into server db");
    }

    /**
     * Passes straight through and returns the number of rows changed. A null whereClause updates
     * every row.
     */
    public int update(ContentValues values, String whereClause, String[] whereArgs) {
        return database.update("camera_special_focus", values, whereClause, whereArgs);
    }

    /**
     * Passes straight through. A null whereClause deletes every row in the table.
     */
    public int delete(String whereClause, String[] whereArgs) {
        return database.delete("camera_special_focus", whereClause, whereArgs);
    }
}
