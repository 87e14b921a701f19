/*
 * Ties the WebView's page loading to the owning EulaActivity. The progress circle is shown when a
 * page starts and hidden when it finishes, and a load error replaces the content with the app's
 * network error string as HTML.
 */
package com.arcsoft.privarex.eula;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talmera.aws.R;

class EulaWebViewClient extends WebViewClient {
	final EulaActivity activity;
	EulaWebViewClient(EulaActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		//loading end
		activity.hideProgressCircle();
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// loading start
		activity.showProgressCircle();
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		view.loadDataWithBaseURL(null, activity.getString(R.string.network_error_try_again), "text/html", "UTF-8", null);
	}
}
