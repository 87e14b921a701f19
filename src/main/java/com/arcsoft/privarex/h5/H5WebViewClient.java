/*
 * Drives the loading indicator and the error display for one paged web view while keeping the
 * bridge client's own behavior. Page start shows the progress bar and page finish hides it. A load
 * error replaces the page with a localized network-error text. Certificate errors go to the base
 * client in production, and otherwise to a dialog helper that uses the adapter's context.
 */
package com.arcsoft.privarex.h5;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.talmera.aws.R;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

class H5WebViewClient extends BridgeWebViewClient {

    final H5PagerAdapter adapter;
    private ProgressBar progressBar;

    public H5WebViewClient(H5PagerAdapter adapter, BridgeWebView view, ProgressBar progressBar) {
        super(view);
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Delegates unchanged so the bridge client keeps its URL interception, which is how bridge
        // messages reach the handler.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view,
                                   SslErrorHandler handler, SslError error) {
        if (ServerConfig.isProduction()) {
            super.onReceivedSslError(view, handler, error);
        } else {
            // Outside production the dialog helper receives the handler and decides the outcome.
            DialogBuilder.handleSslError(adapter.context, view, handler, error);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The error text replaces the page content with a null base URL and a null history URL.
        // The base client's error callback is not called.
        view.loadDataWithBaseURL(null, adapter.context.getString(R.string.network_error_try_again), "text/html", "UTF-8", null);
    }
}
