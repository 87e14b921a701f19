/*
 * Runs the splash screen. onInit picks the logo for the configured app mode, then a background
 * task migrates legacy databases while the splash stays up for at least two seconds. After that it
 * either ends the splash at once or, when adverts are enabled, waits three seconds, loads the
 * advert image and ends the splash three seconds later or when skip is pressed. finishSplash
 * notifies the listener and clears every pending message and callback on uiHandler.
 */
package com.arcsoft.privarex;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.talmera.aws.R;
import com.arcsoft.privarex.callback2.EventCallback;
import com.arcsoft.privarex.database.IpCameraDatabase;
import com.arcsoft.privarex.download.DownloadDatabase;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.widget.DonutProgress;
import com.arcsoft.homelink.database.LinkDatabase;
import com.arcsoft.ui.panel.ViewPanel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

public class SplashViewController extends ViewPanel {
	private final EventCallback listener;

	View loadingView;

	ImageView advertiseView;

	DonutProgress skipButton;
	/**
	 * Carries both the progress ticks (message 0x110) and every delayed runnable here, so the
	 * single removeCallbacksAndMessages call in finishSplash cancels them all.
	 */
	Handler uiHandler = new SplashHandler(this, activity);
	static final Uri splashImageUri = Uri
			.parse("http://img2.3lian.com/2014/f6/173/d/51.jpg");

	private boolean finishedLoading = false;

	public SplashViewController(Activity activity, View contentView,
			EventCallback listener) {
		super(activity, contentView);
		this.listener = listener;
	}

	@Override
	protected void onInit() {
		super.onInit();
		loadingView = findView(R.id.splash_loading);
		loadingView.setVisibility(View.GONE);

		findView(R.id.ll_poweredby).setVisibility(
				AppConfig.showPoweredBy ? View.VISIBLE : View.GONE);
		// Copies the saved notification preference into the global config, defaulting to true when
		// none is stored.
		AppConfig.receiveNotification = PreferenceStore.open(activity,
				"GeneralInfo").getBoolean(
				"com.talmera.aws.RecvNotification", true);
		if (AppConfig.appMode == AppMode.ChinaMobile) {
			findView(R.id.splash_iv_china_mobile_logo).setVisibility(
					View.VISIBLE);
			((ImageView) findView(R.id.splash_iv_image))
					.setImageResource(R.drawable.china_mobile_logo_splash);
			// Advert views are looked up only in this mode; in the others advertiseView and
			// skipButton stay null.
			if (AppConfig.showAdvertise) {
				advertiseView = (ImageView) findView(R.id.iv_splash_advertise);
				skipButton = (DonutProgress) findView(R.id.dp_splash_skip);
			}
		} else if (AppConfig.appMode == AppMode.HongTu) {
			((ImageView) findView(R.id.splash_iv_image))
					.setImageResource(R.drawable.china_mobile_logo_splash);
		} else if (AppConfig.appMode == AppMode.PuJiangHuaShu) {
			((ImageView) findView(R.id.splash_iv_image))
					.setImageResource(R.drawable.huashu_splash_logo);
		}

		if (finishedLoading) {
			if (AppConfig.showSplash) {
			}
		} else {
			loadingView.setVisibility(View.GONE);
			new BackgroundTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... ignored) {
					long startTime = System.currentTimeMillis();
					clearOldDatabases();
					long running = System.currentTimeMillis() - startTime;

					// keep the splash visible for at least two seconds
					if (running < 2000) {
						SystemClock.sleep(2000 - running);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void ignored) {
					if (AppConfig.showAdvertise) {
						// The advert loads three seconds after the task ends, and the loading view
						// is hidden but keeps its layout space.
						uiHandler.postDelayed(showAdRunnable, 3000);
						loadingView.setVisibility(View.INVISIBLE);
					} else {
						finishSplash();
					}
				}
			}.execute();
		}
	}

	Runnable showAdRunnable = new Runnable() {

		@Override
		public void run() {
			Picasso.with(activity).load(splashImageUri)
					.into(advertiseView, new Callback() {

						@Override
						public void onSuccess() {
							findView(R.id.splash_backgroud).setVisibility(
									View.GONE);
							skipButton.setVisibility(View.VISIBLE);
							// Starts the 0x110 progress ticks handled by SplashHandler.
							uiHandler.sendEmptyMessage(0x110);
							skipButton.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									finishSplash();
								}
							});
						}

						@Override
						public void onError() {
						}
					});
			// This timer ends the splash three seconds after the load starts, whether or not the
			// image arrives, so a failed load still moves on.
			uiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					finishSplash();
				}
			}, 3000);
		}
	};

	final void clearOldDatabases() {
		Context context = activity.getApplicationContext();

		PreferenceStore.init(context);

		// Each legacy database file that exists is migrated by its newer database class and then
		// deleted, so later launches skip it.
		File oldIpCameraDbFile = context.getDatabasePath("ipcamerainfos");
		if (oldIpCameraDbFile.exists()) {
			new IpCameraDatabase(context).migrate(context);
			oldIpCameraDbFile.delete();
		}

		File oldDownloadDbFile = context.getDatabasePath("downloadinfos");
		if (oldDownloadDbFile.exists()) {
			new DownloadDatabase(context).migrate(context);
			oldDownloadDbFile.delete();
		}

		File oldLinkDbFile = context.getDatabasePath("linkdbinfos");
		if (oldLinkDbFile.exists()) {
			new LinkDatabase(context).migrate(context);
			oldLinkDbFile.delete();
		}

	}

	@Override
	protected void onRelease() {
		super.onRelease();
	}

	@Override
	protected boolean handleBack() {
		System.exit(0);
		return true;
	}

	final void finishSplash() {
		if (listener != null) {
			listener.onEvent(this);
		}
		uiHandler.removeCallbacksAndMessages(null);
	}
}
