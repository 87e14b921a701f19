/*
 * Orders timeline entries by the start time of their event, so a list sorted with it has the
 * latest-starting event at index 0.
 */
package com.arcsoft.privarex.data;

import java.util.Comparator;

/**
 * Sorts by event start time with the newest first. Entries must be TimelineEntry or the cast
 * throws.
 */
public class EventStartDescComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByStartTime((TimelineEntry) lhs, (TimelineEntry) rhs);
    }

    /**
     * Example: start times 200 and 100 give -1, so the entry starting at 200 comes first; equal
     * times give 0, and a stable sort such as Collections.sort leaves those entries in their input
     * order.
     */
    public int compareByStartTime(TimelineEntry lhs, TimelineEntry rhs) {
        // Uses explicit comparisons instead of subtracting the longs, so large time gaps cannot
        // overflow an int result.
        return lhs.getEventInfo().llStartTime == rhs.getEventInfo().llStartTime
                ? 0 : lhs.getEventInfo().llStartTime > rhs.getEventInfo().llStartTime ? -1 : 1;
    }
}
