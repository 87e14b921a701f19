/*
 * Static helpers over the cloud SDK's event and section records: bracketed strings of their
 * fields, id lookups that accept null, and an id comparison.
 */
package com.arcsoft.privarex.utils;

import com.arcsoft.coreapi.sdk.LecamCloudDef;

/**
 * Ids and one-line descriptions of the cloud timeline's events and sections; the descriptions
 * also serve as keys, as they carry the id and the times.
 */
public class CloudEventFormatter {
    public static String format(LecamCloudDef.EventInfo event) {
        // Times and status print as plain numbers through %s, not as formatted times, so equal
        // records give equal text.
        return String.format("[id=%s, type=%s, start=%s, end=%s, status=%s]", event.szEventId,
                event.szType, event.llStartTime, event.llEndTime, event.lStatus);
    }

    public static String format(LecamCloudDef.SectionInfo section) {
        return String.format("[id=%s, start=%s, end=%s]", section.szSectionId, section.llStartTime,
                section.llEndTime);
    }

    /**
     * Null for no event.
     */
    public static String getId(LecamCloudDef.EventInfo event) {
        return event == null ? null : event.szEventId;
    }

    /**
     * Null for no section.
     */
    public static String getId(LecamCloudDef.SectionInfo section) {
        return section == null ? null : section.szSectionId;
    }

    /**
     * Events are the same when their ids are equal, ignoring case.
     */
    public static boolean isSameEvent(LecamCloudDef.EventInfo a, LecamCloudDef.EventInfo b) {
        // Returns false when either event or a's id is null. A null id in b fails
        // equalsIgnoreCase, so an event with no id equals nothing, not even itself. Example: ids
        // "AB12" and "ab12" match.
        return a != null && b != null && a.szEventId != null && a.szEventId.equalsIgnoreCase(b.szEventId);
    }
}
