/*
 * Drives the purchase WebView of DVRPlanPurchaseActivity by inspecting each URL it navigates to.
 * Payment-host or result URLs that report failure reload the activity's purchaseUrl, and those
 * that report success make the activity fetch camera info. A payment-app URL scheme is handed to
 * an external app, and every other URL is loaded in place. The client also toggles the activity's
 * loading indicator and refresh view as pages start, finish or fail.
 */
package com.arcsoft.privarex.purchase;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.utils.DialogBuilder;

class PurchaseWebViewClient extends WebViewClient {
	
	final DVRPlanPurchaseActivity activity;

    PurchaseWebViewClient(DVRPlanPurchaseActivity dvrPlanPurchaseActivity) {
		activity = dvrPlanPurchaseActivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Failure patterns are tested before success patterns, so a URL matching both is treated
		// as failed.
		if ((url.startsWith("https://tradeexprod.alipay.com") && url
				.contains("isQrPay=false"))
				|| (url.contains("result") && url.contains("stat=false"))) {
            activity.webView.loadUrl(activity.purchaseUrl);
		} else if ((url.startsWith("https://tradeexprod.alipay.com") && url
				.contains("isQrPay=true"))
				|| (url.contains("result") && url.contains("stat=ok"))) {
            activity.fetchCameraInfo();
		} else if (url.startsWith("alipays:")) {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
                activity.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				ex.printStackTrace();
			}
		} else {
            Logger.debug(DVRPlanPurchaseActivity.tag, "loadUrl:" + url);
			if (url.contains("errorAlert")) {
                activity.refreshView.setVisibility(View.VISIBLE);
			} else {
                activity.refreshView.setVisibility(View.GONE);
			}
			activity.webView.loadUrl(url);
		}
		// Returning true for every URL keeps the WebView from loading it on its own; each branch
		// above decides what happens instead.
		return true;
	}
	

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
        Logger.debug(DVRPlanPurchaseActivity.tag,"onReceivedError:" + description);

        activity.refreshView.setVisibility(View.VISIBLE);
		// The failed page is replaced by the network-error string rendered as HTML, with the
		// refresh view shown.
		view.loadDataWithBaseURL(null, activity.getString(R.string.network_error_try_again),
				"text/html", "UTF-8", null);
	}

	@TargetApi(14)
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
        Logger.debug(DVRPlanPurchaseActivity.tag,"onReceivedSslError:" + error.toString());
		// In production the default handling applies, which cancels the load; other server configs
		// pass the error to DialogBuilder.
		if (ServerConfig.isProduction()) {
			super.onReceivedSslError(view, handler, error);
		} else {
			DialogBuilder.handleSslError(activity, view, handler, error);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {

        activity.findViewById(R.id.dvr_plan_purchase_ll_loading).setVisibility(View.GONE);
		if (url.contains("errorAlert")) {
            activity.refreshView.setVisibility(View.VISIBLE);
		} else {
            activity.refreshView.setVisibility(View.GONE);
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

        activity.findViewById(R.id.dvr_plan_purchase_ll_loading).setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}
}
