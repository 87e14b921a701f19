/*
 * Callback whose one method, onComplete, takes no arguments and returns nothing.
 */
package com.arcsoft.privarex;

public interface CloseCallback {
	void onComplete();
}
