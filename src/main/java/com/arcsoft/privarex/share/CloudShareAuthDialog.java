/*
 * Runs a web sign-in for a share target in a WebView and reports the outcome to a
 * ShareOauthListener. setUpWebView loads the start URL and watches navigation. When a URL matches
 * the callback for the current target, handleCallbackUrl fetches it on a background thread with
 * postRequest. If the JSON reply holds a shareId, it passes that to onOauthComplete and dismisses.
 * The isCancel flag, set by onBackPressed, is shared between the UI thread and the worker and is
 * checked between steps, so a cancelled dialog stops reporting. The progress circle is shown when
 * a page starts and hidden on finish, error or redirect.
 */
package com.arcsoft.privarex.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.ProductInfo;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.TrustAllManager;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

public class CloudShareAuthDialog extends Dialog {
	private static final String TAG = "CloudShareAuthDialog";

	/**
	 * Applied to both the connect and the read timeout, in milliseconds, so one attempt can wait
	 * up to about 60 seconds.
	 */
	private static final int TimeOut = 30 * 1000;
	/**
	 * Total attempts in postRequest; a timeout or any other exception uses up one attempt.
	 */
	private static final int MaxRetryTimes = 3;

	/**
	 * Static, so every dialog instance shares this monitor; only the write in onBackPressed takes
	 * it.
	 */
	private static Object lock = new Object();
	/**
	 * Set by onBackPressed and read by the worker thread and postRequest so they stop before
	 * retrying or reporting.
	 */
	boolean isCancel = false;

	Context mContext;
	ShareOauthListener mAuthListener;
	String mTarget;

	private String mUrl;
	private ProgressDialog loadingProgressCircle;

	HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			Logger.info("", "GetRecordedVideoTask do not verify host");
			return true;
		}
	};
	TrustManager xtmArray[] = new TrustAllManager[] { new TrustAllManager() };

	/**
	 * context is cast to Activity in postRequest and showProgressCircle, so callers must pass an
	 * Activity.
	 */
	public CloudShareAuthDialog(Context context, String url, String target, int theme,
			ShareOauthListener listener) {
		super(context, theme);
		mContext = context;
		mTarget = target;
		mUrl = url;
		mAuthListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_authenticate);
		setUpWebView();
	}

	public static final String CLOUD_YOUTUBE_CALLBACK_URL = "https://api.cloud.example/lecam/v1/share/youtubeCallback?";
	public static final String CLOUD_FACEBOOK_CALLBACK_URL = "https://api.cloud.example/lecam/v1/share/facebookCallback?";

	private void setUpWebView() {
		WebView webView = (WebView) findViewById(R.id.share_wv_view);
		Logger.info(TAG, "url = " + mUrl);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(mUrl);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				Logger.info(TAG, "onReceivedError: errorCode=" + errorCode + ", description="
						+ description);
				// Replaces the failed page with the localized network error text, rendered as
				// HTML.
				view.loadDataWithBaseURL(null,
						mContext.getString(R.string.network_error_try_again), "text/html", "UTF-8",
						null);
				hideProgressCircle();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.debug(TAG, "share youtube callback url " + url);
				// URLs starting with the product's YouTube callback prefix are handed to
				// handleCallbackUrl instead of being loaded.
				if (url.startsWith(ProductInfo.getInstance().getYoutubeCallbackUrl())) {
					handleCallbackUrl(url);
				} else {
					view.loadUrl(url);
				}
				hideProgressCircle();

				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				hideProgressCircle();
				DialogBuilder.handleSslError(mContext, view, handler, error);
			}

			@Override
			public void onPageStarted(final WebView view, String url, Bitmap bitmap) {
				showProgressCircle();

				// Matches only the callback belonging to mTarget; for example, with mTarget
				// "facebook" a YouTube callback URL loads normally. On a match, loading stops so
				// the callback page never renders.
				if (mTarget != null
						&& ((mTarget.equals("youtube") && url.contains(CLOUD_YOUTUBE_CALLBACK_URL)) || (mTarget
								.equals("facebook") && url.contains(CLOUD_FACEBOOK_CALLBACK_URL)))) {
					handleCallbackUrl(url);
					view.stopLoading();
				} else {
					super.onPageStarted(view, url, bitmap);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				hideProgressCircle();

				super.onPageFinished(view, url);
				view.requestFocus();
				view.requestFocusFromTouch();
			}

		});
	}

	/**
	 * Uses a new thread because postRequest does blocking network I/O, so the listener callbacks
	 * and dismiss run on that thread, not the UI thread.
	 */
	protected void handleCallbackUrl(final String callbackUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isCancel)
					return;
				Uri uri = Uri.parse(callbackUrl);
				// The code parameter is only logged; the whole URL is what gets fetched.
				String code = uri.getQueryParameter("code");
				Logger.info("", "handleCallbackUrl code=" + code);
				if (callbackUrl.contains("error")) {
					mAuthListener.onOauthError(mTarget, uri.getQueryParameter("error"));
					dismiss();
				}

				String results = postRequest(callbackUrl);
				Logger.info("", "handleCallbackUrl: results=" + results + ", callbackUrl="
						+ callbackUrl);
				// Checked again after the network call, since the user may have backed out while
				// it ran.
				if (isCancel) {
					return;
				}
				if (!TextUtils.isEmpty(results)) {
					JSONObject json = null;
					try {
						json = new JSONObject(results);
						// An empty result, unparsable JSON or a reply without shareId ends the
						// thread with no listener call.
						if (json.has("shareId")) {
							String shareId = json.optString("shareId");
							Logger.info("", "handleCallbackUrl: shareId=" + shareId);
							Bundle value = new Bundle();
							value.putString("shareId", shareId);
							mAuthListener.onOauthComplete(mTarget, value);
							dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Sets no request method or body, so the connection's default GET is used. Returns the
	 * response lines, each followed by a newline, or an empty string when every attempt fails or
	 * the Activity is finishing or the dialog is cancelled.
	 */
	final String postRequest(String url) {
		String result = "";
		BufferedReader rd = null;
		InputStreamReader isr = null;

		int tryCount = 0;
		// For example, two timeouts and then a success return the body on the third try, while
		// three failures leave the loop and return the empty result.
		while (tryCount < MaxRetryTimes) {
			HttpsURLConnection conn = null;
			Exception exception = null;
			try {
				if (((Activity) mContext).isFinishing() || isCancel) {
					break;
				}
				URL requestUrl = new URL(url);
				if (!TextUtils.isEmpty(url) && url.startsWith("https")) {
					conn = (HttpsURLConnection) requestUrl.openConnection();
					if (!ServerConfig.isProduction()) {
						trustAllHosts();
						conn.setHostnameVerifier(DO_NOT_VERIFY);
					}
				} else {
					conn = (HttpsURLConnection) requestUrl.openConnection();
				}

				if (!isCancel) {
					conn.setConnectTimeout(TimeOut);
					conn.setReadTimeout(TimeOut);
					// If isCancel becomes true after the stream opens, the body is skipped and the
					// empty result is returned.
					isr = new InputStreamReader(conn.getInputStream());
					if (!isCancel) {
						rd = new BufferedReader(isr);
						String tempStr = null;
						while ((tempStr = rd.readLine()) != null) {
							result = result + tempStr + "\n";
						}
						if (conn != null) {
							conn.disconnect();
						}
						if (isr != null) {
							isr.close();
						}
					}
				}
				// Any pass that throws nothing returns here, including one cancelled before
				// connecting.
				return result;
			} catch (SocketTimeoutException e) {
				// Timeouts retry at once and skip the response-code logging below.
				tryCount++;
				e.printStackTrace();
				continue;
			} catch (Exception e) {
				exception = e;
			}

			tryCount++;

			Logger.error("", "YouTube Auth postRequest occur unexpected error: "
					+ exception.getMessage());

			try {
				if (conn != null) {
					// getResponseCode can itself throw, which is why this logging has its own try.
					Logger.error(
							"",
							String.format("GetRecordedVideoTask exception: "
									+ "ResponseCode=[%s], ResponseMsg=[%s]", conn.getResponseCode(),
									conn.getResponseMessage()));
				} else {

					Logger.error("", "YouTube Auth postRequest exception: "
							+ "can not get the respose code and msg");
				}
			} catch (Exception e) {
				Logger.error("", "YouTube Auth postRequest exception when try to get response code: "
						+ exception.getMessage());
				exception.printStackTrace();
			}

			exception.printStackTrace();
		}

		return result;
	}

	private void trustAllHosts() {
		// Installs a default socket factory whose trust manager accepts every certificate chain
		try {
			Logger.info("", "trust all hosts");
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, xtmArray, new java.security.SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			Logger.error("", "trust all hosts occur exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		Logger.info("YoutubeAuthDialog", "onBackPressed");
		synchronized (lock) {
			isCancel = true;
		}
		hideProgressCircle();
		// The cancel callback always receives a null bundle.
		mAuthListener.onOauthCancel(mTarget, null);
		dismiss();
	}

	final void showProgressCircle() {

		// Shows nothing once the owning Activity is finishing.
		if (((Activity) mContext).isFinishing()) {
			return;
		}

		// Keeps at most one progress dialog, so repeated onPageStarted calls reuse the one already
		// showing.
		if (loadingProgressCircle != null && loadingProgressCircle.isShowing()) {
			return;
		} else {
			loadingProgressCircle = ProgressDialog.show(mContext, null,
					mContext.getString(R.string.connecting_message), true, true);
			loadingProgressCircle.setCancelable(true);
			loadingProgressCircle.setIndeterminateDrawable(mContext.getResources().getDrawable(
					R.drawable.loading_anim_large));
		}
	}

	final void hideProgressCircle() {
		// Exceptions from dismiss are caught and printed, so the several WebView callbacks that
		// call this can do so in any order or repeatedly.
		try {
			if (loadingProgressCircle != null) {
				loadingProgressCircle.dismiss();
				loadingProgressCircle = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
