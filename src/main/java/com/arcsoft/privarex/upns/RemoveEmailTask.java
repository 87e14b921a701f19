/*
 * Removes one email address from an app through UPNS RemoveEmails as a background task. Only the
 * return code and a null payload go to the optional callback.
 */
package com.arcsoft.privarex.upns;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.upns.Result;
import com.arcsoft.upns.UPNS;

final class RemoveEmailTask extends BackgroundTask {
	private static final String TAG = "UPNSManager";

	final String email;
	final String appId;
	final UPNS upns;
	final ResultCallback callback;

	RemoveEmailTask(String appId, String email, UPNS upns, ResultCallback callback) {
		super();
		this.appId = appId;
		this.email = email;
		this.upns = upns;
		this.callback = callback;
	}

	/**
	 * params must be a Void[] or null, otherwise the cast throws ClassCastException.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		return removeEmail((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onRemoveEmailDone((Result) result);
	}

	/**
	 * The timeout of 30 is set on this task's client just before the call; the detail and error
	 * text appear only in the log.
	 */
	protected Result removeEmail(Void... params) {
		Logger.info(TAG, String.format("remove email start: %s, %s", this.appId, this.email));
		upns.SetTimeout(30);
		Result res = upns.RemoveEmails(appId, email);
		Logger.info(TAG, String.format("remove email result: code=%s, detail=%s, error=%s", res.iRetCode, res.strDetail, res.strError));
		return res;
	}

	protected void onRemoveEmailDone(Result result) {
		Logger.info(TAG, "remove email end");
		if (callback != null) {
			callback.onResult(result.iRetCode, null);
		}
	}
}
