/*
 * Sorts Topic objects by ascending position: positions 2 and 5 compare as -1, and equal positions
 * compare as 0.
 */
package com.arcsoft.privarex.support;

import java.util.Comparator;

public class TopicPositionComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		return comparePosition((Topic) o1, (Topic) o2);
	}

	public int comparePosition(Topic t1, Topic t2) {
		return t1.position == t2.position ? 0 : t1.position > t2.position ? 1
				: -1;
	}
}
