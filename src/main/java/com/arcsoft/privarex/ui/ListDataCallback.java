/*
 * Callbacks for list visibility, reset and load result with a total.
 */
package com.arcsoft.privarex.ui;

public interface ListDataCallback {
	void onShow();

	void onHide();

	void onReset();

	void onResult(boolean success, int total);
}
