/*
 * Starts Twitter authorization. onPreExecute saves the URL field, doInBackground asks
 * TwitterShareHelper for an authorization URL, and onPostExecute opens that URL with ACTION_VIEW.
 */
package com.arcsoft.privarex.share;

import android.content.Intent;
import android.net.Uri;

import com.arcsoft.privarex.utils.ActivityAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.share.twitter.TwitterShareHelper;

class ShareTwitterActivity$RequestTokenTask extends ActivityAsyncTask<Void, Integer, String> {
	final ShareTwitterActivity activity;
	private TwitterShareHelper shareUtil;
	
	ShareTwitterActivity$RequestTokenTask(ShareTwitterActivity activity) {
		super(activity);
		this.activity = activity;
	}

	
	protected void onPreExecute() {
		// videoUrl is static, so the text outlives this activity instance; when the callback
		// reopens the screen, initViews puts it back in the field.
		ShareTwitterActivity.videoUrl = this.activity.mUrl.getText().toString();
	}
	
	protected String doInBackground(Void... params) {

		shareUtil = TwitterShareHelper.getInstance();
		if (shareUtil != null) {
			return shareUtil.getAuthorizationUrl();
		}
		return null;
	}

	protected void onPostExecute(String url) {
		try {
			super.onPostExecute(url);
			// A null URL opens nothing and shows no message, but finally still hides the keyboard.
			if(url == null){
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			DeviceUtils.hideKeyboard(activity, activity.mPostBtn);
		}
	}
}
