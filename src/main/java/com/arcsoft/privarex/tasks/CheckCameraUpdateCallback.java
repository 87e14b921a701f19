/*
 * Gets the id list, a result array that may be null, and the flags given to checkCameras.
 */
package com.arcsoft.privarex.tasks;

import com.arcsoft.esd.CheckCameraRet;

import java.util.List;

public interface CheckCameraUpdateCallback
{
	void onResult(List<String> cameraList, CheckCameraRet[] result, boolean disabled, boolean includeDisabledFlag);
}
