/*
 * Raw Comparator that sorts cloud EventInfo objects newest first by llStartTime.
 */
package com.arcsoft.privarex.data;

import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.util.Comparator;

public class EventTimeDescComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return compareStartTimeDesc((LecamCloudDef.EventInfo) o1, (LecamCloudDef.EventInfo) o2);
	}

	public int compareStartTimeDesc(LecamCloudDef.EventInfo t1, LecamCloudDef.EventInfo t2) {
		// The sign is inverted for descending order: a start of 200 against 100 gives -1, so the
		// later event sorts first.
		return t1.llStartTime == t2.llStartTime ? 0 : ((t1.llStartTime > t2.llStartTime) ? -1 : 1);
	}
}
