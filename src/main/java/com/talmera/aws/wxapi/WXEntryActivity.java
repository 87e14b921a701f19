/*
 * Shows a long toast for the response code handed to handleResult by WeixinBaseActivity: the
 * success text for 0, the failure text for any other value.
 */
package com.talmera.aws.wxapi;

import android.widget.Toast;

import com.talmera.aws.R;
import com.arcsoft.share.wechat.WeixinBaseActivity;

public class WXEntryActivity extends WeixinBaseActivity 
{
	
	@Override
	protected void handleResult(int response) {
		if (response == 0) {
			Toast.makeText(WXEntryActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(WXEntryActivity.this, getResources().getString(R.string.share_failed), Toast.LENGTH_LONG).show();
		}

	}

}
