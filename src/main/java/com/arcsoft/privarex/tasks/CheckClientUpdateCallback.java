/*
 * Receives the client check results; the array may be null.
 */
package com.arcsoft.privarex.tasks;

import com.arcsoft.esd.CheckClientRet;

public interface CheckClientUpdateCallback {
	
	public void onResult(CheckClientRet[] result);
}
