/*
 * Fetches the email addresses registered for an app from UPNS and turns them into a plain list of
 * strings for the optional callback. The blocking fetch runs in getEmailList, and its
 * Ret_GetEmailList passes through onPostExecute to onEmailListReceived.
 */
package com.arcsoft.privarex.upns;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.upns.EmailAddressItem;
import com.arcsoft.upns.Ret_GetEmailList;
import com.arcsoft.upns.UPNS;

import java.util.ArrayList;
import java.util.List;

final class GetEmailListTask extends BackgroundTask {
	private static final String TAG = "UPNSManager";

	final String appId;
	final UPNS upns;
	final ResultCallback callback;

	GetEmailListTask(String appId, UPNS upns, ResultCallback callback) {
		super();
		this.appId = appId;
		this.upns = upns;
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return getEmailList((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onEmailListReceived((Ret_GetEmailList) result);
	}

	protected Ret_GetEmailList getEmailList(Void... params) {
		Logger.info(TAG, String.format("get email list start: %s", this.appId));
		upns.SetTimeout(30);
		// The second argument to GetEmailList is passed as null.
		Ret_GetEmailList res = upns.GetEmailList(appId, null);
		Logger.info(TAG, String.format("get email list result: code=%s, list=%s, length=%s, detail=%s, error=%s", res.iRetCode, res.arrEmailAddress, res.iArrSize, res.strDetail, res.strError));
		return res;
	}

	/**
	 * Addresses are collected only when the return code is 0 and the array is non-null; otherwise
	 * the callback gets an empty list, never null. Example: code 0 with two items gives a
	 * two-element list in array order.
	 */
	protected void onEmailListReceived(Ret_GetEmailList result) {
		List<String> emails = new ArrayList<String>();
		if (result.iRetCode == 0 && result.arrEmailAddress != null) {
			for (EmailAddressItem item : result.arrEmailAddress) {
				emails.add(item.strEmailAdress);
			}
		}
		if (callback != null) {
			callback.onResult(result.iRetCode, emails);
		}
		Logger.info(TAG, "get email list end");
	}
}
