/*
 * Record loaded from one row of a database cursor: record id, device id, event type, payload,
 * status, a read flag and a timestamp, with setters only for the fields that change after loading.
 */
package com.arcsoft.privarex.data;

import android.database.Cursor;

public class CursorRecord {
	private int recordId;
	private String deviceId;
	private String eventType;
	private String payload;
	private int status;
	private int read;
	private long timestamp;

	public CursorRecord() {
	}

	/**
	 * Reads the cursor's current row by column position 1 to 7, leaving column 0 unread, so the
	 * caller must already have moved the cursor onto a row. A null cursor yields null, not an
	 * empty record.
	 */
	public static CursorRecord fromCursor(Cursor cur) {
		CursorRecord rtn = null;
		if (cur != null) {
			rtn = new CursorRecord();
			rtn.recordId = cur.getInt(1);
			rtn.deviceId = cur.getString(2);
			rtn.eventType = cur.getString(3);
			rtn.payload = cur.getString(4);
			rtn.status = cur.getInt(5);
			rtn.read = cur.getInt(6);
			rtn.timestamp = cur.getLong(7);
		}
		return rtn;
	}

	public int getRecordId() {
		return recordId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getPayload() {
		return payload;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * The read flag keeps the cursor's integer form: any positive value counts as read, and
	 * setRead stores 1 or 0.
	 */
	public boolean isRead() {
		return read > 0;
	}

	public void setRead(boolean read) {
		this.read = read ? 1 : 0;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
