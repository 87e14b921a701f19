/*
 * Steers the plan purchase page inside the activity's WebView. shouldOverrideUrlLoading sorts
 * every link by the text it contains into WeChat Pay, Alipay, result pages and ordinary pages.
 * Depending on the kind, it pays through the share helper, opens the Alipay app, reloads the
 * activity's purchaseUrl or calls fetchCameraInfo. The other callbacks show the loading bar from a
 * page's start to its finish and replace a failed page with an error text. SSL errors go either to
 * WebView's default handling or to a dialog, depending on ServerConfig.isProduction.
 */
package com.arcsoft.privarex.purchase;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.share.wechat.PlatformShareHelper;

class HemuPurchaseWebViewClient extends WebViewClient {

    private final HemuDVRPlanPurchaseActivity activity;

    HemuPurchaseWebViewClient(HemuDVRPlanPurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any link containing weixin is treated as a WeChat Pay request. Its parts, split on '&',
        // go to the share helper's pay method; if WeChat is not installed, a message says so
        // instead.
        if (url.contains("weixin")) {
            if (PlatformShareHelper.getInstance(activity).isAppInstalled()) {
                String[] weixinStr = url.split("&");
                PlatformShareHelper.getInstance(activity).pay(weixinStr);
            } else {
                activity.showMessageDialog(activity.getResources().getString(R.string.dvr_purchase_weixin_not_install));
            }
        } else if (url.contains("appPaySuccess")) {
            // A successful in-app payment returns the WebView to the plan list at purchaseUrl.
            activity.webView.loadUrl(activity.purchaseUrl);
        } else if ((url.startsWith("https://tradeexprod.alipay.com") && url.contains("isQrPay=false"))
            || (url.contains("result") && url.contains("stat=false"))) {
            // These links, an Alipay page with isQrPay=false or a result page with stat=false,
            // return to the plan list without refreshing the camera.
            activity.webView.loadUrl(activity.purchaseUrl);
        } else if ((url.startsWith("https://tradeexprod.alipay.com") && url.contains("isQrPay=true"))
                || (url.contains("result") && url.contains("stat=ok"))) {
            // The matching links with isQrPay=true or stat=ok refresh the camera info through the
            // activity instead of navigating.
            activity.fetchCameraInfo();
        } else if (url.startsWith("alipays:")) {
            try {
                // alipays: links are opened by the Alipay app. If no app handles the intent, the
                // exception is only printed and the page stays as it is.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug(HemuDVRPlanPurchaseActivity.tag, "loadUrl:" + url);
            // The refresh view is shown only while the loaded link contains errorAlert, and is
            // hidden for every other page.
            if (url.contains("errorAlert")) {
                activity.refreshView.setVisibility(View.VISIBLE);
            } else {
                activity.refreshView.setVisibility(View.GONE);
            }
            activity.webView.loadUrl(url);

            if ((url.startsWith("https://tradeexprod.alipay.com") && url.contains("isQrPay=false"))
                    || (url.contains("result") && url.contains("stat=false"))) {
                activity.webView.loadUrl(activity.purchaseUrl);
            } else if ((url.startsWith("https://tradeexprod.alipay.com") && url.contains("isQrPay=true"))
                    || (url.contains("result") && url.contains("stat=ok"))) {
                activity.fetchCameraInfo();
            } else if (url.startsWith("https://pay.vendor.example/paymentCompleted") || url.startsWith("https://pay.stg.vendor.example/paymentCompleted")) {
                activity.fetchCameraInfo();
                activity.webView.loadUrl(activity.purchaseUrl);
            } else if (url.startsWith("https://pay.vendor.example/paymentFailure") || url.startsWith("https://pay.stg.vendor.example/paymentFailure")) {
                activity.webView.loadUrl(activity.purchaseUrl);
            }
        }
        // Returning true for every link tells the WebView that the app has handled it, so the
        // WebView never loads a link itself. All navigation happens through the loadUrl calls
        // above.
        return true;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.debug(HemuDVRPlanPurchaseActivity.tag, "onReceivedSslError:" + error.toString());
        // In production the default handling applies, which cancels the load. Other builds leave
        // the decision to DialogBuilder.handleSslError.
        if (ServerConfig.isProduction()) {
            super.onReceivedSslError(view, handler, error);
        } else {
            DialogBuilder.handleSslError(activity, view, handler, error);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Works as a pair with onPageStarted: the loading bar stays visible from a page's start
        // until that page finishes.
        activity.findViewById(R.id.dvr_plan_purchase_ll_loading).setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.findViewById(R.id.dvr_plan_purchase_ll_loading).setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Replaces the failed page with the network error string, rendered as HTML with no base
        // URL.
        view.loadDataWithBaseURL(null, activity.getString(R.string.network_error_try_again), "text/html", "UTF-8", null);
    }

}
