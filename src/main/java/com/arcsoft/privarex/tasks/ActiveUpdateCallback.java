/*
 * Receives the integer result code of a camera status update.
 */
package com.arcsoft.privarex.tasks;

public interface ActiveUpdateCallback
{
	void onResult(int errorCode);
}
