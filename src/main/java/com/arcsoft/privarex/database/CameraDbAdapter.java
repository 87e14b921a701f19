/*
 * Owns the camera table in a SQLCipher database supplied by the caller: it creates and drops the
 * table and runs query, insert, update and delete against it. fromCursor turns a row into a
 * CameraInfo by column position, so DEFAULT_PROJECTION, the createTable DDL and fromCursor's
 * indices must list columns in the same order. query substitutes DEFAULT_PROJECTION when no
 * projection is given, which keeps fromCursor's positions aligned. insert returns ID_URI with the
 * new row id appended.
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

public class CameraDbAdapter {
    public static final Uri CONTENT_URI = Uri.parse("content://com.talmera.aws.provider.cache/camera");
    /**
     * Lists the columns in the same order as createTable. fromCursor reads _id at index 0 through
     * the last column at index 29, so adding or reordering a column here needs matching changes in
     * both places.
     */
    private static final String[] DEFAULT_PROJECTION = new String[]{"_id", "email", "name", "resourceid", "deviceid", "livepreviewurl", "thumbnailurl", "latestdvrcheckedtime", "feature", "serviceid", "timezone", "dvrdays", "dvrstatus", "dvrservicename", "sortindex", "timestamp", "hdvideo", "storeId", "storeName", "cityName", "provinceName", "followType", "friendlyId", "provinceId", "cityId", "countryId", "companyId", "sharestatus", "shareid", "hemu_smb_store_token"};
    /**
     * Ends with a slash because insert appends the row id as a last path segment; row 42 yields
     * this URI followed by 42.
     */
    public static final Uri ID_URI = Uri.parse("content://com.talmera.aws.provider.cache/camera/id/");

    public static final Uri TABLE_URI = Uri.parse("camera");
    /**
     * The adapter neither opens nor closes this database; its lifetime belongs to the caller.
     */
    private final SQLiteDatabase database;
    private final String logTag = "CameraDbAdapter";

    public CameraDbAdapter(SQLiteDatabase db) {
        this.database = db;
    }

    /**
     * Expects a cursor already positioned on a row, with columns in DEFAULT_PROJECTION order, and
     * does not move or close it. Column 14 (sortindex) serves both as the constructor's index and
     * as the camera mode. Column 1 (email) is passed to the constructor and set again as the group
     * id.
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

        // Columns 17 through 26 (storeId to companyId) fill the nested settings object by
        // position: storeId to mode, storeName to host, cityName to path, and so on through
        // companyId to refresh interval.
        CameraInfo.SmbAdditionCameraInfo smbSettings = new CameraInfo.SmbAdditionCameraInfo();
        smbSettings.setMode(cursor.getInt(17));
        smbSettings.setHost(cursor.getString(18));
        smbSettings.setPath(cursor.getString(19));
        smbSettings.setUser(cursor.getString(20));
        smbSettings.setSmbType(cursor.getInt(21));
        smbSettings.setPassword(cursor.getString(22));
        smbSettings.setPort(cursor.getInt(23));
        smbSettings.setMaxRetries(cursor.getInt(24));
        smbSettings.setTimeoutSec(cursor.getInt(25));
        smbSettings.setRefreshInterval(cursor.getInt(26));
        camera.setSmbInfo(smbSettings);

        int shareStatus = cursor.getInt(27);
        camera.setShareStatus(shareStatus);

        String shareId = cursor.getString(28);
        camera.setShareId(shareId);

        String hwOption = cursor.getString(29);
        camera.setHwOption(hwOption);
        return camera;
    }

    /**
     * Uses a plain CREATE TABLE without IF NOT EXISTS, so it throws when the table already exists.
     * Call dropTable first when rebuilding.
     */
    public void createTable() {
        StringBuilder ddl = new StringBuilder();
        ddl.append("CREATE TABLE ").append("camera").append(" (");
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
        ddl.append("storeId").append(" INTEGER,");
        ddl.append("storeName").append(" TEXT,");
        ddl.append("cityName").append(" TEXT,");
        ddl.append("provinceName").append(" TEXT,");
        ddl.append("followType").append(" INTEGER,");
        ddl.append("friendlyId").append(" TEXT,");
        ddl.append("provinceId").append(" INTEGER,");
        ddl.append("cityId").append(" INTEGER,");
        ddl.append("countryId").append(" INTEGER,");
        ddl.append("companyId").append(" INTEGER,");
        ddl.append("sharestatus").append(" INTEGER,");
        ddl.append("shareid").append(" TEXT,");
        ddl.append("hemu_smb_store_token").append(" TEXT");
        ddl.append(");");
        database.execSQL(ddl.toString());
        // Indexes resourceid, the column that the provider-side selections match on together with
        // email.
        database.execSQL("create index if not exists email_index on camera(resourceid);");
    }

    public void dropTable() {
        database.execSQL("DROP TABLE IF EXISTS camera");
    }

    /**
     * Logs the request, then replaces a null projection with DEFAULT_PROJECTION so fromCursor's
     * positions hold. Any exception is logged and swallowed, so callers receive null on failure.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            Logger.debug(logTag, String.format("Query: projection=[%s], selection=[%s], args=[%s], order=[%s]",
                    ArrayFormatter.format(projection), selection, ArrayFormatter.format(selectionArgs), sortOrder));
            projection = projection != null ? projection : DEFAULT_PROJECTION;
            cursor = database.query("camera", projection, selection, selectionArgs, null, null, sortOrder);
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
        long rowId = database.insert("camera", null, initValues);
        // SQLiteDatabase.insert returns -1 on failure. Any non-positive id is raised as
        // SQLException rather than returned as a null URI.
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
        return database.update("camera", values, whereClause, whereArgs);
    }

    /**
     * Passes straight through. A null whereClause deletes every row in the table.
     */
    public int delete(String whereClause, String[] whereArgs) {
        return database.delete("camera", whereClause, whereArgs);
    }
}
