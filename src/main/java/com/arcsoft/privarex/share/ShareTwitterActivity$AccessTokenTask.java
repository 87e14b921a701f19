/*
 * Finishes Twitter authorization and then posts. doInBackground hands the browser's callback Uri
 * to TwitterShareHelper.handleCallback, and onPostExecute starts a ShareToTask on the same
 * activity. The keyboard is hidden in finally, so this still happens if starting the post throws.
 */
package com.arcsoft.privarex.share;

import android.net.Uri;

import com.arcsoft.privarex.utils.ActivityAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.share.twitter.TwitterShareHelper;

class ShareTwitterActivity$AccessTokenTask extends ActivityAsyncTask<Uri, Integer, Void> {
	final ShareTwitterActivity activity;
	
	ShareTwitterActivity$AccessTokenTask(ShareTwitterActivity activity) {
		super(activity);
		this.activity = activity;
	}

	protected Void doInBackground(Uri... params) {
		TwitterShareHelper.getInstance().handleCallback(params[0]);
		return null;
	}

	protected void onPostExecute(Void result) {
		try {
			super.onPostExecute(result);
			
			new ShareTwitterActivity$ShareToTask(ShareTwitterActivity$AccessTokenTask.this.activity).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			DeviceUtils.hideKeyboard(activity, activity.mPostBtn);
		}
	}
}
