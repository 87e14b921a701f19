/*
 * Holds one cloud video event for a device: its start and end times, an owner and a flag. When it
 * is built from the SDK's EventInfo, it also holds the event's type, id and cKey. Both
 * constructors derive the display string from the start time with a per-thread date formatter.
 */
package com.arcsoft.privarex.data;

import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CloudVideoEvent implements Serializable {

    private String displayTime;
    private String deviceId;
    private String owner;

    private long startTime;
    private long endTime;
    private boolean flagged = true;
    private String cKey;
    private String eventId;
    private String eventType;

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance. Being static, it
     * is not part of the serialized state. The time part has no separators, so a start time of
     * 14:05:09 local time gives a string ending in " 140509".
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>(){
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HHmmss", Locale.getDefault());
        }
    };

    public CloudVideoEvent(String deviceId, long startTime, long endTime, String displayTime, boolean flagged, String owner) {
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.endTime = endTime;
        // startTime is read as epoch milliseconds, as java.util.Date expects, and formatted in the
        // default time zone.
        this.displayTime = DATE_FORMAT.get().format(new Date(startTime));
        this.flagged = flagged;
        this.owner = owner;
    }

    public CloudVideoEvent(String deviceId, LecamCloudDef.EventInfo eventInfo, String owner) {
        this.deviceId = deviceId;

        this.startTime = eventInfo.llStartTime;
        this.endTime = eventInfo.llEndTime;
        this.displayTime = DATE_FORMAT.get().format(new Date(eventInfo.llStartTime));

        this.flagged = true;

        this.eventType = eventInfo.szType;
        this.eventId = eventInfo.szEventId;
        this.cKey = eventInfo.szCKey;

        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Stores the text as given. Later changes to startTime do not recompute it.
     */
    public void setDisplayTime(String title) {
        this.displayTime = title;
    }
    public String getDisplayTime() {
        return displayTime;
    }

    public void setStartTime(long time) {
        this.startTime = time;
    }
    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long time) {
        this.endTime = time;
    }
    public long getEndTime() {
        return endTime;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

}
