/*
 * Mutable record of one saved camera position. fromCursor builds it from a database row, or it is
 * filled through setters, and it is read back through getters. fromCursor looks each column up by
 * name, so the order of columns in the query does not matter, but a missing column makes
 * getColumnIndexOrThrow throw IllegalArgumentException.
 */
package com.arcsoft.privarex.data;

import android.database.Cursor;

/**
 * A saved pan/tilt position of a camera (a PTZ favorite): its id on the camera, the camera's
 * source id, the name the user gave it, the snapshot shown for it and the position itself.
 */
public class PtzFavoriteInfo {
    private String ptzId;

    private String srcId;

    private String name;

    /**
     * Filled from the picUrl column when loaded by fromCursor.
     */
    private String thumbPath;

    /**
     * Kept as the text stored in the createdtime column; it is never parsed into a time.
     */
    private String createdTime;

    private int pan;

    private int tilt;

    private int status;

    /**
     * fromCursor does not read this field, so a row loaded from the database keeps 0 here until
     * setPresetIndex is called.
     */
    private int presetIndex;

    /**
     * Reads one row of the ptzfavorite table by column name.
     */
    public static PtzFavoriteInfo fromCursor(Cursor cursor) {
        // The cursor must already be positioned on a row; reading from a cursor that is before the
        // first row or after the last one throws.
        PtzFavoriteInfo info = new PtzFavoriteInfo();
        info.setPtzId(cursor.getString(cursor.getColumnIndexOrThrow("ptzId")));
        info.setSrcId(cursor.getString(cursor.getColumnIndexOrThrow("srcId")));
        info.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        info.setThumbPath(cursor.getString(cursor.getColumnIndexOrThrow("picUrl")));
        info.setCreatedTime(cursor.getString(cursor.getColumnIndexOrThrow("createdtime")));
        info.setTilt(cursor.getInt(cursor.getColumnIndexOrThrow("tilt")));
        info.setPan(cursor.getInt(cursor.getColumnIndexOrThrow("pan")));
        info.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
        // The cursor is neither moved nor closed, so the caller keeps control of iterating over it
        // and closing it.
        return info;
    }

    public String getPtzId() {
        return ptzId;
    }

    public void setPtzId(String ptzId) {
        this.ptzId = ptzId;
    }

    public String getSrcId() {
        return srcId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getPan() {
        return pan;
    }

    public void setPan(int pan) {
        this.pan = pan;
    }

    public int getTilt() {
        return tilt;
    }

    public void setTilt(int tilt) {
        this.tilt = tilt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPresetIndex() {
        return presetIndex;
    }

    public void setPresetIndex(int presetIndex) {
        this.presetIndex = presetIndex;
    }
}
