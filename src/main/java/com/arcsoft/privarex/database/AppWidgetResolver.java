/*
 * Reads and writes the app-widget rows through a ContentResolver at AppWidgetTable.contentUri. It
 * maps a CursorRecord onto the columns email, name, srcid, state, enable and timestamp, keyed by
 * widgetid. saveWidget is an upsert: it first asks widgetExists, which runs queryWidgetById, then
 * updates the row or optionally inserts one. buildInsertOperation produces the same insert for
 * batching through applyBatch.
 */
package com.arcsoft.privarex.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.arcsoft.privarex.data.CursorRecord;

import java.util.ArrayList;
import java.util.List;

public class AppWidgetResolver {

    public static void saveWidget(ContentResolver resolver, CursorRecord record, boolean insertIfNotExist) {
        // A null record, or one whose id is 0 or below, is ignored and nothing is written.
        if (record != null && record.getRecordId() > 0) {
            String where = String.format("%s=?", "widgetid");
            String[] whereArgs = new String[]{String.valueOf(record.getRecordId())};
            ContentValues values = new ContentValues();
            values.put("email", record.getDeviceId());
            values.put("name", record.getEventType());
            values.put("srcid", record.getPayload());
            values.put("state", record.getStatus());
            // The read flag is stored as 1 or 0 because the column is declared INTEGER.
            values.put("enable", record.isRead() ? 1 : 0);
            values.put("timestamp", record.getTimestamp());
            if (widgetExists(resolver, record.getRecordId())) {
                resolver.update(AppWidgetTable.contentUri, values, where, whereArgs);
            } else if (insertIfNotExist) {
                // widgetid is added only for inserts. Updates find the row by widgetid through the
                // where clause and leave it unchanged.
                values.put("widgetid", record.getRecordId());
                resolver.insert(AppWidgetTable.contentUri, values);
            }
        }
    }

    /**
     * Removes every row with that widgetid. A missing id changes nothing.
     */
    public static void deleteWidget(ContentResolver resolver, int widgetId) {
        String where = String.format("%s=?", "widgetid");
        String[] whereArgs = new String[]{String.valueOf(widgetId)};
        resolver.delete(AppWidgetTable.contentUri, where, whereArgs);
    }

    public static Cursor queryWidgetById(ContentResolver resolver, int widgetId) {
        String where = String.format("%s=?", "widgetid");
        String[] whereArgs = new String[]{String.valueOf(widgetId)};
        return resolver.query(AppWidgetTable.contentUri, null, where, whereArgs, null);
    }

    /**
     * The returned cursor may be null; the caller owns it and must close it.
     */
    public static Cursor queryWidgetsBySrcId(ContentResolver resolver, String srcId) {
        String where = String.format("%s=?", "srcid");
        String[] whereArgs = new String[]{srcId};
        return resolver.query(AppWidgetTable.contentUri, null, where, whereArgs, null);
    }

    private static boolean widgetExists(ContentResolver resolver, int widgetId) {
        boolean result = false;
        Cursor cursor = queryWidgetById(resolver, widgetId);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 1 is widgetid because queryWidgetById passes a null projection, which
                // AppWidgetTable.query replaces with its default column list.
                int recordId = cursor.getInt(1);
                if (recordId == widgetId) {
                    result = true;
                    break;
                }
            }
            cursor.close();
        }
        return result;
    }

    public static List<CursorRecord> loadAllWidgets(ContentResolver resolver) {
        List<CursorRecord> records = new ArrayList<CursorRecord>();
        Cursor cursor = resolver.query(AppWidgetTable.contentUri, null, null, null, null);
        if (cursor != null) {
            try {
                // If moveToFirst returns false, the table is empty and the list stays empty. The
                // finally block closes the cursor even if CursorRecord.fromCursor throws.
                if (cursor.moveToFirst()) {
                    do {
                        CursorRecord record = CursorRecord.fromCursor(cursor);
                        records.add(record);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return records;
    }

    /**
     * record must be non-null. Unlike saveWidget, there is no id check here, so an id of 0 is
     * inserted as is.
     */
    public static ContentProviderOperation buildInsertOperation(CursorRecord record) {
        ContentProviderOperation operation = ContentProviderOperation.newInsert(AppWidgetTable.contentUri)
                .withValue("widgetid", record.getRecordId())
                .withValue("email", record.getDeviceId())
                .withValue("name", record.getEventType())
                .withValue("srcid", record.getPayload())
                .withValue("state", record.getStatus())
                .withValue("enable", record.isRead() ? 1 : 0)
                .withValue("timestamp", record.getTimestamp()).build();
        return operation;
    }

}
