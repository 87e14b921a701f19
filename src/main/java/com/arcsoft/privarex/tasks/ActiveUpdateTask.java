/*
 * Sends an ActiveUpdate's values through Update.UpdateCameraStatus in doInBackground, logs the
 * returned code, and passes that code to the owner's callback in onPostExecute.
 */
package com.arcsoft.privarex.tasks;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.esd.Update;

class ActiveUpdateTask extends BackgroundTask<Void, Void, Integer>
{
	final ActiveUpdate owner;
	
	ActiveUpdateTask(final ActiveUpdate owner)
	{
		this.owner = owner;
	}
	
	@Override
	protected Integer doInBackground(final Void... as)
	{			
		Logger.debug("ActiveUpdateTask",
				String.format("Active update start, srcId=[%s], status=[%s]",
						owner.srcId, owner.status));
		
		// The arguments go in the order camera id, source id, status, which differs from the
		// ActiveUpdate constructor's order.
		int result = Update.UpdateCameraStatus(owner.cameraId, owner.srcId, owner.status);
		
		Logger.debug("ActiveUpdateTask",
				String.format("Active update end, result=[%s]",
					result));
		
		return result;
	}

	@Override
	protected void onPostExecute(final Integer result)
	{
		// The callback may be null, and the result code is then dropped.
		if (owner.callback != null)
		{
			owner.callback.onResult(result);
		}
	}
}
