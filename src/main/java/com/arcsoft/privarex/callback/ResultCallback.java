/*
 * Callback that delivers a single boolean outcome of an operation.
 */
package com.arcsoft.privarex.callback;

public interface ResultCallback {

	public void onResult(boolean result);
	
}
