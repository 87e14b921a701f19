/*
 * Receives a MyRecyclerView's scroll state changes and, through onChange, the view it reports
 * together with that view's adapter position.
 */
package com.arcsoft.common.widget;

import android.view.View;

/**
 * Listener of a MyRecyclerView: its scroll state, and its first attached child with that child's
 * adapter position.
 */
public interface OnItemScrollChangeListener {
	/**
	 * RecyclerView's SCROLL_STATE_IDLE (0), SCROLL_STATE_DRAGGING (1) or SCROLL_STATE_SETTLING (2).
	 */
	void onScrollStateChanged(int scrollState);

	void onChange(View view, int position);
}
