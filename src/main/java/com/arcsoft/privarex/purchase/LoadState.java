/*
 * Marks whether one of PlanQueryTask's list loads is running (Start) or finished (End).
 */
package com.arcsoft.privarex.purchase;

enum LoadState {
	Start, End
}
