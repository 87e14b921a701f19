/*
 * Replaces one email address with another for an app through UPNS EditEmail, run as a background
 * task. Its Result goes through onPostExecute to the optional callback. Only the return code
 * reaches the callback, and the detail and error text are only logged.
 */
package com.arcsoft.privarex.upns;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.upns.Result;
import com.arcsoft.upns.UPNS;

final class EditEmailTask extends BackgroundTask {
	private static final String TAG = "UPNSManager";

	final String appId;
	final String oldEmail;
	final String newEmail;
	final UPNS upns;
	final ResultCallback callback;

	EditEmailTask(String appId, String oldEmail, String newEmail, UPNS upns, ResultCallback callback) {
		super();
		this.appId = appId;
		this.oldEmail = oldEmail;
		this.newEmail = newEmail;
		this.upns = upns;
		this.callback = callback;
	}

	/**
	 * params must be a Void[] or null, otherwise the cast throws ClassCastException.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		return editEmail((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onEditEmailDone((Result) result);
	}

	/**
	 * Both boolean flags passed to EditEmail are fixed at true, so callers cannot change them
	 * through this task.
	 */
	protected Result editEmail(Void... params) {
		Logger.info(TAG, String.format("edit email start: %s, %s, %s", this.appId, this.oldEmail, this.newEmail));
		upns.SetTimeout(30);
		Result res = upns.EditEmail(appId, oldEmail, newEmail, true, true);
		Logger.info(TAG, String.format("edit email reslult: code=%s, detail=%s, error=%s", res.iRetCode, res.strDetail, res.strError));
		return res;
	}

	/**
	 * With no callback, the outcome is visible only in the log.
	 */
	protected void onEditEmailDone(Result result) {
		Logger.info(TAG, "edit email end");
		if (callback != null) {
			callback.onResult(result.iRetCode, null);
		}
	}
}
