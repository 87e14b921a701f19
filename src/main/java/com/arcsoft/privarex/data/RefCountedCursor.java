/*
 * Wraps a Cursor so that several holders can share it. The constructor counts as the first
 * acquire, each acquire adds one, and each release or close subtracts one. When the count reaches
 * zero, the wrapped cursor is closed and dropped. Reads delegate to the wrapped cursor; once it is
 * dropped, getCount and isNull answer 0 and true.
 */
package com.arcsoft.privarex.data;

import android.database.AbstractCursor;
import android.database.Cursor;

public class RefCountedCursor extends AbstractCursor {

    private String name;
    private Cursor cursor;
    private int refCount = 0;

    public RefCountedCursor(String name, Cursor cursor) {
        this.name = name;
        this.cursor = cursor;
        this.acquire();
    }

    public RefCountedCursor acquire() {
        refCount++;
        return this;
    }

    public int release() {
        refCount--;
        // Closing happens only on reaching exactly zero. Later releases push the count negative
        // and touch nothing, because the cursor is already null.
        if (refCount == 0) {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return refCount;
    }

    @Override
    public String[] getColumnNames() {
        return cursor.getColumnNames();
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public double getDouble(int column) {
        return cursor.getDouble(column);
    }

    @Override
    public float getFloat(int column) {
        return cursor.getFloat(column);
    }

    @Override
    public int getInt(int column) {
        return cursor.getInt(column);
    }

    @Override
    public long getLong(int column) {
        return cursor.getLong(column);
    }

    @Override
    public short getShort(int column) {
        return cursor.getShort(column);
    }

    @Override
    public String getString(int column) {
        return cursor.getString(column);
    }

    @Override
    public boolean isNull(int column) {
        return cursor == null ? true : cursor.isNull(column);
    }

    @Override
    public void close() {
        release();
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        // AbstractCursor calls onMove before updating its own position. A move to the same row
        // succeeds without touching the wrapped cursor.
        return oldPosition == newPosition ? true : cursor.moveToPosition(newPosition);
    }

}
