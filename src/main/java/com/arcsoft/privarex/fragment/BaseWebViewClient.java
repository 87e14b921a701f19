/*
 * Shows the owning BaseWebFragment's loading view when a page starts and hides it when the page
 * finishes. It reads that view straight from the fragment, so it must only be attached after
 * onCreateView has set loadingView.
 */
package com.arcsoft.privarex.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client of a BaseWebFragment: shows the fragment's loading indicator while a page loads.
 */
class BaseWebViewClient extends WebViewClient {
	final BaseWebFragment fragment;

	BaseWebViewClient(BaseWebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Each new page, including a reload or a back navigation, shows the indicator again.
		fragment.loadingView.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		fragment.loadingView.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}
}
