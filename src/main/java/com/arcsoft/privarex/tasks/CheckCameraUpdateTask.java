/*
 * Builds one CheckCameraInfo for each of the owner's camera ids and sends them all in a single
 * Update.CheckMultiCamera call with this device's id. It then passes the results, the id list and
 * both flags from checkCameras to the callback.
 */
package com.arcsoft.privarex.tasks;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceIdUtils;
import com.arcsoft.esd.CheckCameraInfo;
import com.arcsoft.esd.CheckCameraRet;
import com.arcsoft.esd.Update;

class CheckCameraUpdateTask extends BackgroundTask<Void, Void, CheckCameraRet[]>
{
	final CheckCameraUpdate owner;
	
	final boolean includeDisabledFlag;
	
	final boolean disabled;
	
	final CheckCameraUpdateCallback callback;
	
	CheckCameraUpdateTask(final CheckCameraUpdate owner, final CheckCameraUpdateCallback callback, final boolean disabled, final boolean bIncludeDisabledFlag)
	{
		this.owner = owner;
		this.callback = callback;
		this.disabled = disabled;	
		this.includeDisabledFlag = bIncludeDisabledFlag;	
	}
	
	@Override
	protected CheckCameraRet[] doInBackground(final Void... as)
	{				
		Logger.debug("CheckCameraUpdateTask",
				String.format("CheckCameraUpdateTask start, disabled=[%s]", owner.disabled));

		// The array is sized to the id list, so an empty list sends an empty request, and a null
		// list throws here.
		CheckCameraInfo[] list = new CheckCameraInfo[owner.cameraIds.size()];

		for (int i = 0; i < list.length; ++i)
		{
			CheckCameraInfo info = new CheckCameraInfo();
			info.sCameraId = owner.cameraIds.get(i);
			// Each camera's include-disabled flag comes from the owner's constructor value, not
			// from the disabled argument of checkCameras, which only reaches the callback.
			info.bIncludeDisabled = owner.disabled;
			list[i] = info;
		}
		
		CheckCameraRet[] result = Update.CheckMultiCamera(DeviceIdUtils.getDeviceId(), 0, list);
			
		// Logs null as the size when the call returns no array.
		Logger.debug("CheckCameraUpdateTask", String.format("CheckCameraUpdateTask end, size=[%s]",
				result != null ? result.length : null));

		return result;
	}

	@Override
	protected void onPostExecute(final CheckCameraRet[] result)
	{
		Logger.debug("CheckCameraUpdateTask", "onPostExecute");
		if (callback != null)
		{
			// Passes the list object the owner holds, not a copy, along with the flags captured
			// when the task was made.
			callback.onResult(owner.cameraIds, result, disabled, includeDisabledFlag);
		}
	}

	@Override
	protected void onPreExecute()
	{
		Logger.debug("CheckCameraUpdateTask", "onPreExecute");
	}
	
}
