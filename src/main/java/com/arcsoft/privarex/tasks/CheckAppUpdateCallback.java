/*
 * Receives the compatibility check result, which may be null.
 */
package com.arcsoft.privarex.tasks;

import com.arcsoft.esd.CheckCompatibilityRet;

public interface CheckAppUpdateCallback {
	
	public void onResult(CheckCompatibilityRet result);
}
