/*
 * Runs YouTube OAuth inside a dialog: a WebView loads the authorization URL and watches each page
 * start for the callback URL. When the callback carries a code, a background thread exchanges it
 * for tokens and reports the result to the ShareOauthListener. A back press, a 90-second
 * MyTimerTask and the end of the fetch race against each other. They share the isCancel flag under
 * the static lock, so whichever of the fetch or the timer claims the flag first reports, and the
 * other returns without reporting. hideProgressCircle also closes the dialog itself.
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
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.ProductInfo;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.share.youtube.YouTubeUploader;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class YoutubeAuthDialog extends Dialog {
	Context mContext;
	ShareOauthListener mAuthlistener;
	
	ProgressDialog loadingProgressCircle;
	ProgressBar mLoad;
	Timer mTimer;
	MyTimerTask mTimerTask;
	
	/**
	 * Starts false and is set to true by a back press, a timeout or the fetch claiming its result.
	 * Once it is true, later fetch and timer results are dropped.
	 */
	boolean isCancel = false;
	/**
	 * Static, so it is shared by all instances. It guards isCancel.
	 */
	static Object lock = new Object();
	
	public YoutubeAuthDialog(Context context, int theme, ShareOauthListener listener) {
		super(context, theme);
		
		mContext = context;
		mAuthlistener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youtube_authenticate);
		
		setUpWebView();
	}
	
	private void setUpWebView(){
		// final because the token-exchange thread below captures it for fetchTokens.
		final ArrayList<String> scopes = new ArrayList<String>();
		scopes.add("https://www.googleapis.com/auth/userinfo.email");
		scopes.add("https://www.googleapis.com/auth/userinfo.profile");
		scopes.add("https://gdata.youtube.com");

		String authorizeUrl = YouTubeUploader.buildAuthUrl(ProductInfo.getInstance().getYoutubeId(), 
				scopes, ProductInfo.getInstance().getYoutubeCallbackUrl());
		
		mLoad = (ProgressBar)findViewById(R.id.loading);
		WebView loginWeb = (WebView)findViewById(R.id.share_wv_view);
		loginWeb.getSettings().setJavaScriptEnabled(true);
		loginWeb.loadUrl(authorizeUrl);
		loginWeb.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error replaces the page with the network-error message, rendered as
				// HTML.
				view.loadDataWithBaseURL(null, mContext.getString(R.string.network_error_try_again), "text/html", "UTF-8", null);
			}
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				Logger.info("YoutubeAuthDialog", "onReceivedSslError");
				DialogBuilder.handleSslError(mContext, view, handler, error);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				Logger.info("YoutubeAuthDialog", "onPageFinished");
				mLoad.setVisibility(View.GONE);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logger.info("YoutubeAuthDialog", "onPageStarted");
				mLoad.setVisibility(View.VISIBLE);
				// The callback URL is caught as it starts loading. stopLoading keeps the WebView
				// from fetching it, and the code is read from its query string.
				if (url.startsWith(ProductInfo.getInstance().getYoutubeCallbackUrl())){
					Logger.info("YoutubeAuthDialog", "begin onOauth");
					view.stopLoading();
					view.setVisibility(View.GONE);
					
					Uri uri = Uri.parse(url);
					
					final String code = uri.getQueryParameter("code");
					if (code != null) {
						YoutubeAuthDialog.this.showProgressCircle();
						
						// Cancels any timer from an earlier callback, so only the newest 90-second
						// timeout (1000 * 90 = 90000 ms) can fire.
						if (mTimer != null && mTimerTask != null) {
							mTimerTask.cancel();
							mTimer.cancel();
						}
						mTimer = new Timer();
						mTimerTask = new MyTimerTask(YoutubeAuthDialog.this);
						mTimer.schedule(mTimerTask, 1000 * 90);
						
						new Thread() {
							public void run() {
								// The cancel flag is read before the network call and again before
								// any result is reported, so a back press or timeout during the
								// fetch stops the result from being reported.
								boolean cancelled;
								synchronized (lock) {
									cancelled = isCancel;
								}
								if (cancelled) {
									Logger.info("YoutubeAuthDialog", "user cancel");
									return ;
								}
								try {
									ProductInfo info = ProductInfo.getInstance();
									Bundle values = YouTubeUploader.fetchTokens(info.getYoutubeId(),
											info.getYoutubeSecret(), scopes, code, ProductInfo.getInstance().getYoutubeCallbackUrl());
									if (values != null) {
										// Claims the result; it returns false if a back press or
										// timeout already won, and the tokens are then dropped.
										if (!finishFetch()) {
											return;
										}
										mAuthlistener.onOauthComplete("youtube", values);
									} else {
										if (!finishFetch()) {
											return;
										}
										mAuthlistener.onOauthError("youtube", "userinfo null");
									}
									// Also dismisses this dialog, because hideProgressCircle
									// closes both the progress dialog and the auth dialog.
									YoutubeAuthDialog.this.hideProgressCircle();
								} catch (Exception e) {
									if (!finishFetch()) {
										return;
									}
									mAuthlistener.onOauthError("youtube", e.getMessage());
									YoutubeAuthDialog.this.hideProgressCircle();
								}
							}
						}.start();
					} else {
						// A callback without a code is reported as an error straight away, passing
						// the "error" query value, which may be null. This branch skips the cancel
						// flag.
						mAuthlistener.onOauthError("youtube", uri.getQueryParameter("error"));
						YoutubeAuthDialog.this.hideProgressCircle();
					}
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		
		Logger.info("YoutubeAuthDialog", "onBackPressed");
		// Stops the pending timeout and sets the flag, so a fetch still running drops its result
		// and only the cancel is reported from here.
		if (mTimer != null && mTimerTask != null) {
			mTimerTask.cancel();
			mTimer.cancel();
		}
		
		synchronized (lock) {
			isCancel = true;
		}
		mAuthlistener.onOauthCancel("youtube", null);
		hideProgressCircle();
		this.dismiss();
	}
	
	/**
	 * Marks the token fetch as finished and stops the timeout. Returns false if it was
	 * already cancelled or timed out.
	 */
	private boolean finishFetch() {
		synchronized (lock) {
			if (isCancel) {
				return false;
			}
			isCancel = true;
			if (mTimer != null && mTimerTask != null) {
				mTimerTask.cancel();
				mTimer.cancel();
			}
			return true;
		}
	}
	
	/**
	 * Posted to the UI thread because it is called from WebView callbacks and works on views.
	 * mContext must be an Activity for the cast to succeed.
	 */
	final void showProgressCircle() {
		((Activity)mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Logger.info("YoutubeAuthDialog", "showProgressCircle");
				loadingProgressCircle = ProgressDialog.show(mContext, null, mContext.getString(R.string.connecting_message), true, true);
				loadingProgressCircle.setCancelable(false);
				loadingProgressCircle.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.loading_anim_large));
			}
			
		});
	}
	
	/**
	 * Safe to call from the token thread because the work is posted to the UI thread. It dismisses
	 * the progress circle if it is showing and always dismisses this dialog.
	 */
	final void hideProgressCircle() {
		((Activity)mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					Logger.info("YoutubeAuthDialog", "hideProgressCircle");
					if (loadingProgressCircle != null) {
						loadingProgressCircle.dismiss();
						loadingProgressCircle = null;
					}
					YoutubeAuthDialog.this.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	// Fires when the token exchange takes too long
	static class MyTimerTask extends TimerTask {
		final YoutubeAuthDialog dialog;
		MyTimerTask(YoutubeAuthDialog dialog) { this.dialog = dialog; }
		@Override
		public void run() {
			((Activity)dialog.mContext).runOnUiThread(new Runnable() {
				public void run() {
					// Reports the timeout only if neither a back press nor the fetch has already
					// set the flag. Otherwise it returns without reporting.
					synchronized (lock) {
						if (dialog.isCancel) {
							return;
						}
						dialog.isCancel = true;
					}
					dialog.mAuthlistener.onOauthError("youtube", "Time out");
					dialog.hideProgressCircle();
					dialog.dismiss();
				}
			});
		}
	}
}
