/*
 * Web view callbacks for WebViewActivity. They show its loading view while a page loads and hide
 * it when loading ends. A failed page is replaced with a localised network-error message, and SSL
 * error handling depends on the server configuration.
 */
package com.arcsoft.privarex;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DialogBuilder;

class WebPageClient extends WebViewClient {
	final WebViewActivity activity;

	WebPageClient(WebViewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// In production the default WebViewClient behaviour applies, which cancels the load; other
		// configurations pass the error to DialogBuilder.
		if (ServerConfig.isProduction()) {
			super.onReceivedSslError(view, handler, error);
		} else {
			DialogBuilder.handleSslError(activity, view, handler, error);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.loadingView.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.loadingView.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// The message string is loaded as HTML with no base URL.
		view.loadDataWithBaseURL(null,
				activity.getString(R.string.network_error_try_again),
				"text/html", "UTF-8", null);
	}
}
