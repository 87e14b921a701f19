/*
 * Adds one email address for an app through a UPNS client as a background task, then reports the
 * return code to an optional callback. addEmail makes the blocking call, and its Result goes
 * through onPostExecute into onAddEmailDone.
 */
package com.arcsoft.privarex.upns;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.upns.Result;
import com.arcsoft.upns.UPNS;

final class AddEmailTask extends BackgroundTask {
	private static final String TAG = "UPNSManager";

	final String email;
	final String appId;
	final UPNS upns;
	final ResultCallback callback;
	
	AddEmailTask(String appId, String email, UPNS upns, ResultCallback callback){
		super();
		this.appId = appId;
		this.email = email;
		this.upns = upns;
		this.callback = callback;
	}

	/**
	 * params must be a Void[] or null at runtime; any other array type makes the cast throw
	 * ClassCastException.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		return addEmail((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onAddEmailDone((Result) result);
	}

	/**
	 * The timeout of 30 is set on the given client right before AddEmails, and it stays set on
	 * that object for later calls.
	 */
	protected Result addEmail(Void... params){
		Logger.info(TAG, "add email start: " + this.appId + " email : " + this.email);
        upns.SetTimeout(30);
        Result result = upns.AddEmails(appId, email, true);
        Logger.info(TAG, String.format("add email result: code=%s, detail=%s, error=%s", result.iRetCode, result.strDetail, result.strError));
        return result;
	}

    /**
     * The callback receives only the return code and a null payload; the detail and error text go
     * only to the log.
     */
    protected void onAddEmailDone(Result result) {
        Logger.info(TAG, "add email end");
        if (callback != null) {
            callback.onResult(result.iRetCode, null);
        }
    }
}
