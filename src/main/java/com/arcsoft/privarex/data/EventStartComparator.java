/*
 * Raw Comparator that orders TimelineEntry objects by ascending start time; any other argument
 * type fails with ClassCastException.
 */
package com.arcsoft.privarex.data;

import java.util.Comparator;

public class EventStartComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return compareByStart((TimelineEntry) o1, (TimelineEntry) o2);
	}

	public int compareByStart(TimelineEntry t1, TimelineEntry t2) {
		// Compares unboxed longs, so equal starts give 0, and starts 100 against 200 give -1.
		return t1.getStartTime().longValue() == t2.getStartTime().longValue() ? 0
				: t1.getStartTime().longValue() > t2.getStartTime().longValue() ? 1 : -1;
	}
}
