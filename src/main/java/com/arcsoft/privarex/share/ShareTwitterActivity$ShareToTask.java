/*
 * Posts the tweet off the main thread and reports the result. The text is the description, a
 * newline and then the URL; for example, description Hi and URL abc give Hi\nabc. showResult shows
 * a toast and closes the activity only on success.
 */
package com.arcsoft.privarex.share;

import com.arcsoft.privarex.utils.ActivityAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.share.twitter.TwitterShareHelper;

class ShareTwitterActivity$ShareToTask extends ActivityAsyncTask<Void, Integer, Boolean>{
	final ShareTwitterActivity activity;
	ShareTwitterActivity$ShareToTask(ShareTwitterActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return TwitterShareHelper.getInstance().postStatus(
				activity.mDes.getText().toString() + "\n" + activity.mUrl.getText().toString());
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		activity.showResult(result);
		DeviceUtils.hideKeyboard(activity, activity.mPostBtn);

	}
}
