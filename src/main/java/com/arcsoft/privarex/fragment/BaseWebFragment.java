/*
 * Base for drawer pages that host a WebView. onCreateView inflates the shared layout, turns on
 * JavaScript, and attaches a BaseWebViewClient that toggles the loading view. It then loads the
 * subclass's getUrl(). Subclasses that return true from showToolbar also get back and reload
 * buttons. The WebView is destroyed together with the fragment's view.
 */
package com.arcsoft.privarex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talmera.aws.R;

/**
 * A drawer page that shows a web page: the page at getUrl(), with a loading indicator and, where
 * showToolbar() says so, a bar to go back in the page's history and to reload it.
 */
public abstract class BaseWebFragment extends BaseSettingFragment {
	protected WebView webView;
	/**
	 * Package-private so that BaseWebViewClient can show and hide it.
	 */
	View loadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_web_fragment, container, false);
		// Must be found before the client is attached and the first page loads, because the client
		// dereferences it as soon as the page starts.
		loadingView = view.findViewById(R.id.web_fragment_pb_loading);
		webView = (WebView) view.findViewById(R.id.web_fragment_wv);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new BaseWebViewClient(this));
		// The toolbar is made visible only here, and only when the subclass overrides showToolbar
		// to return true.
		if (showToolbar()) {
			view.findViewById(R.id.web_fragment_ll_toolbar).setVisibility(View.VISIBLE);
			view.findViewById(R.id.web_fragment_btn_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On the first page there is no history, so back does nothing.
					if (webView.canGoBack()) {
						webView.goBack();
					}
				}
			});
			view.findViewById(R.id.web_fragment_btn_reload).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webView.reload();
				}
			});
		}
		// Loaded last, after the client is attached, so the indicator appears for the very first
		// page as well.
		webView.loadUrl(getUrl());
		return view;
	}

	@Override
	public void onDestroyView() {
		// Destroyed before the superclass tears down the view; the field keeps pointing at the
		// destroyed WebView until the next onCreateView.
		webView.destroy();
		super.onDestroyView();
	}

	/**
	 * The address of the page to show.
	 */
	protected abstract String getUrl();

	protected boolean showToolbar() {
		return false;
	}

	/**
	 * Loads url in the page; it may be called from any thread.
	 */
	protected void loadUrl(final String url) {
		// post runs the load on the WebView's own thread, which is why callers on other threads
		// may use this. It requires onCreateView to have run first.
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(url);
			}
		});
	}
}
