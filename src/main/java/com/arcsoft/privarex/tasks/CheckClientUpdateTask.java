/*
 * Calls Update.CheckClient with the owner's cameras, disabled flag, platform and app in
 * doInBackground, then hands the returned array to the callback given to start.
 */
package com.arcsoft.privarex.tasks;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.esd.CheckClientRet;
import com.arcsoft.esd.Update;

class CheckClientUpdateTask extends BackgroundTask<Void, Void, CheckClientRet[]>
{
	final CheckClientUpdateCallback callback;
	
	final CheckClientUpdate owner;
	
	CheckClientUpdateTask(CheckClientUpdate checkClientUpdate, CheckClientUpdateCallback callback) {
		this.owner = checkClientUpdate;
		this.callback = callback;
	}

	@Override
	protected CheckClientRet[] doInBackground(Void... params) {
		
		Logger.debug("CheckClientTask", 
				String.format("CheckClientTask start, camera=[%s], app=[%s], disabled=[%s]",
						owner.cameras, owner.app, owner.disabled));
		
		// The argument order is cameras, disabled, platform, app, which differs from the
		// CheckClientUpdate constructor's order.
		CheckClientRet[] result = Update.CheckClient(owner.cameras, owner.disabled, owner.platform, owner.app);
		
		// A null result is logged as length 0, so this log line can't tell null apart from an
		// empty array.
		Logger.debug("CheckClientTask", String.format("CheckClientTask end, length=[%s]", result != null ? result.length : 0));
		
		return result;
	}
	
	@Override
	protected void onPostExecute(CheckClientRet[] result) {
		
		Logger.debug("CheckClientTask", String.format("check client update end"));
		
		// A null callback is skipped, and the result is then dropped.
		if (callback != null) {
			callback.onResult(result);
		}
	}
	
}
