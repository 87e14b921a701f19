/*
 * A WebViewClient for SmartSuiteSettingsActivity pages. It shows the activity's loading view when
 * a page starts and hides it when the page finishes. SSL errors get default handling in production
 * and go to DialogBuilder elsewhere. A load error replaces the page content with a localized
 * message.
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

class SettingsWebViewClient extends WebViewClient {
    final SmartSuiteSettingsActivity activity;

    SettingsWebViewClient(SmartSuiteSettingsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
        // In production the WebViewClient default applies, which cancels the load. In other
        // environments the SslErrorHandler is passed to DialogBuilder.handleSslError, which
        // decides whether to proceed or cancel.
        if(ServerConfig.isProduction()) {
            super.onReceivedSslError(view, sslErrorHandler, sslError);
        } else {
            DialogBuilder.handleSslError(activity, view, sslErrorHandler, sslError);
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
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Shows the error text as an HTML page with no base URL. Because that load starts and
        // finishes like a normal page, the loading view is toggled again.
        view.loadDataWithBaseURL(null, activity.getString(R.string.network_error_try_again), "text/html", "UTF-8", null);
    }
}
