/*
 * Runs a compatibility check for the owner's app and cameras, using the configured app key and the
 * platform "android". It logs the outcome and hands the result, which may be null, to the owner's
 * callback.
 */
package com.arcsoft.privarex.tasks;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.esd.CheckCompatibilityRet;
import com.arcsoft.esd.Update;

/* package */ class CheckAppUpdateTask extends BackgroundTask<Void, Void, CheckCompatibilityRet> {
	
	final CheckAppUpdate owner;

	CheckAppUpdateTask(final CheckAppUpdate owner) {
		this.owner = owner;
	}

	@Override
	protected CheckCompatibilityRet doInBackground(final Void... params) {

		Logger.debug("CheckAppUpdateTask",
				String.format("CheckAppUpdate start, app=[%s], cameras=[%s], disabled=[%s]",
						owner.app, owner.cameras, owner.disabled));

		// The app key is read from AppConfig.appMode when the task runs, not when CheckAppUpdate
		// was built.
		CheckCompatibilityRet result = Update.CheckCompatibility(AppConfig.appMode.getAppKey(), "android", owner.app, owner.cameras, owner.disabled);

		// A null result is logged on its own branch because failFlag and failMsg can't be read
		// from it.
		if (result != null) {
			Logger.debug("CheckAppUpdateTask", String.format(
					"CheckAppUpdate end, flag=[%s], msg=[%s]", result.failFlag, result.failMsg));
		} else {
			Logger.debug("CheckAppUpdateTask", String.format(
					"CheckAppUpdate end, result=[%s]", result));
		}

		return result;
	}

	@Override
	protected void onPostExecute(final CheckCompatibilityRet result) {
		// A null callback is skipped, and the result is then discarded.
		if (owner.callback != null) {
			owner.callback.onResult(result);
		}
	}

}
