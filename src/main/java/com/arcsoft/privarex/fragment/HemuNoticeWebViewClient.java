/*
 * Web client for the system notice fragment: it keeps only the notice list URL inside the
 * fragment's WebView and sends every other link to WebViewActivity. While a page loads it shows
 * the activity's loading view. When a loaded URL contains newDetails, it shows the fragment's top
 * bar with the page title in place of the placeholder. A load error replaces the page with a
 * network error text.
 */
package com.arcsoft.privarex.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.WebViewActivity;
import com.arcsoft.privarex.utils.DialogBuilder;

class HemuNoticeWebViewClient extends WebViewClient
{
	final HemuSystemNoticeFragment fragment;

    HemuNoticeWebViewClient(HemuSystemNoticeFragment fragment)
    {
        this.fragment = fragment;
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        boolean bIsHandle = false;
        // only the notice page itself loads here; other links open in their own activity
        if (fragment.noticeUrl.equalsIgnoreCase(url))
        {
            // The match is exact apart from case, so a URL that differs in any other way, such as
            // an added query, is sent to WebViewActivity.
            bIsHandle = super.shouldOverrideUrlLoading(webView, url);
        }else {
            Intent intent = new Intent(this.fragment.activity, WebViewActivity.class);
            intent.putExtra("com.talmera.aws..url", url);
            this.fragment.activity.startActivity(intent);
            bIsHandle = true;
        }
        return bIsHandle;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl)
    {
        Logger.debug(HemuSystemNoticeFragment.TAG,"onReceivedError:"+description);
        webView.loadDataWithBaseURL(null, fragment.getString(R.string.network_error_try_again) , "text/html", "UTF-8", null);
    }

    @TargetApi(14)
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error)
    {
        // In production the default WebViewClient handling applies; otherwise
        // DialogBuilder.handleSslError receives the handler and decides.
        if (ServerConfig.isProduction()) {
            super.onReceivedSslError(webView, handler, error);
        } else {
            DialogBuilder.handleSslError(this.fragment.activity, webView, handler, error);
        }
    }


    public void onPageFinished(WebView webView, String url) {
        // The loading view is looked up in the activity rather than in the fragment's own view.
        this.fragment.getActivity().findViewById(R.id.hemu_system_notice_ll_loading).setVisibility(View.GONE);
        // Detail pages show the top bar titled with the WebView's title; every other page shows
        // the placeholder instead.
        if ((this.fragment.placeholderView != null) && (url.contains("newDetails")))
        {
            String title = this.fragment.webView.getTitle();
            this.fragment.titleView.setText(title);
            this.fragment.topBar.setVisibility(View.VISIBLE);
            this.fragment.placeholderView.setVisibility(View.GONE);

        }
        else
        {
            this.fragment.topBar.setVisibility(View.GONE);
            this.fragment.placeholderView.setVisibility(View.VISIBLE);

        }
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon)
    {
        this.fragment.getActivity().findViewById(R.id.hemu_system_notice_ll_loading).setVisibility(View.VISIBLE);
        super.onPageStarted(webView, url, favicon);
    }

}
