/*
 * Catches the feedback page's result navigations and shows a toast instead of loading them; all
 * other URLs go to the base client.
 */
package com.arcsoft.privarex.fragment;

import android.text.TextUtils;
import android.webkit.WebView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

class FeedbackWebViewClient extends BaseWebViewClient
{
	final FeedbackFragment fragment;

	FeedbackWebViewClient(FeedbackFragment fragment)
	{
		super(fragment);
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		if (!TextUtils.isEmpty(url))
		{
			// Matched case-insensitively anywhere in the URL; on success the page is reloaded from
			// a newly built getUrl, and on failure the current page stays.
			if (url.toLowerCase().contains("feedbacksuccess"))
			{
				showResultToast(true);
				fragment.webView.loadUrl(fragment.getUrl());
				return true;
			}
			else if (url.toLowerCase().contains("feedbackfail"))
			{
				showResultToast(false);
				return true;
			}
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	private void showResultToast(boolean bSuccess)
	{
		if (bSuccess)
			DeviceUtils.showToast(fragment.appContext, R.string.feedback_success);
		else
			DeviceUtils.showToast(fragment.appContext, R.string.feedback_failed);
	}
}
