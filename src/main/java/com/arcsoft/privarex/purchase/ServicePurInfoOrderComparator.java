/*
 * Orders ServicePurInfo entries by ascending iOrder. For example, iOrder 3 against 1 returns 1, so
 * the entry with 1 sorts first, and equal orders return 0.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.esd.ServicePurInfo;

import java.util.Comparator;

class ServicePurInfoOrderComparator implements Comparator<ServicePurInfo> {

	final PlanQueryTask owner;

	ServicePurInfoOrderComparator(PlanQueryTask subject) {
		owner = subject;
	}

	@Override
	public int compare(ServicePurInfo lhs, ServicePurInfo rhs) {
		return compareByOrder(lhs, rhs);
	}

	public int compareByOrder(ServicePurInfo lhs, ServicePurInfo rhs) {
		int lhsOrder = lhs.iOrder;
		if (lhsOrder == rhs.iOrder) {
			return 0;
		} else {
			return lhsOrder > rhs.iOrder ? 1 : -1;
		}
	}
}
