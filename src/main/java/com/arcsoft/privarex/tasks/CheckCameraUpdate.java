/*
 * Holds camera ids and a disabled flag. checkCameras starts a task that checks those cameras and
 * passes its own two flags back to the callback.
 */
package com.arcsoft.privarex.tasks;

import java.util.List;

public class CheckCameraUpdate
{
	List<String> cameraIds;
	
	boolean disabled;
	
	public CheckCameraUpdate(List<String> cameraIds, boolean disabled)
	{
		this.cameraIds = cameraIds;
		this.disabled = disabled;
	}
	
	public void checkCameras(CheckCameraUpdateCallback callback, boolean disabled, boolean includeDisabledFlag)
	{
		new CheckCameraUpdateTask(this, callback, disabled, includeDisabledFlag).execute();
	}
}
