/*
 * Copies each page title the web view reports into the activity's title view, but only when the
 * activity's changeTitle flag is set.
 */
package com.arcsoft.privarex;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressClient extends WebChromeClient {
	final WebViewActivity activity;

	WebProgressClient(WebViewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (activity.changeTitle) {
			activity.titleView.setText(title);
		}
		super.onReceivedTitle(view, title);
	}
}
