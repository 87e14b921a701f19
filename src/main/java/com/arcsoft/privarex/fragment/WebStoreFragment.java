/*
 * Shows the camera store in a web page and reports the page's lifecycle to the app tracker. Each
 * start and resume begins a timed event that the matching stop and pause end: the page-name event
 * across resume and pause, the duration event across start and stop. getUrl returns the product
 * info's buy-camera address, or a fixed address in one app mode; when the product address is still
 * empty it starts a background poll that loads it once the product info is loaded.
 */
package com.arcsoft.privarex.fragment;

import android.os.SystemClock;
import android.text.TextUtils;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.ProductInfo;

public class WebStoreFragment extends BaseWebFragment {
	
	@Override
	public void onResume() {
		super.onResume();
		// Opens the page-name timed event that onPause ends.
		IPCamApplication.getTracker().logEventFlag(getPageName(), true);
		IPCamApplication.getTracker().onResume(activity);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		IPCamApplication.getTracker().onStart(activity);
		// Opens the duration event that onStop ends.
		IPCamApplication.getTracker().logEventFlag("1_Main_Menu_ZhiPinMallDuration", true);
	}

	@Override
	public void onPause() {
		super.onPause();
		IPCamApplication.getTracker().endTimedEvent(getPageName());
		IPCamApplication.getTracker().onPause(activity);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		IPCamApplication.getTracker().onEnd(activity);
		IPCamApplication.getTracker().endTimedEvent("1_Main_Menu_ZhiPinMallDuration");
	}

	@Override
	public Object getTitle() {
		return R.string.simplicam_store;
	}

	@Override
	public String getPageName() {
		return "simplicam_store";
	}
	
	@Override
	protected String getUrl() {
		final String url = ProductInfo.getInstance().getBuyCameraUrl();
		// The current, possibly empty, address is returned at once; the poll loads the real one
		// later.
		if( TextUtils.isEmpty(url) ) waitForUrl();
		return AppConfig.appMode == AppMode.ChinaMobile ? "http://m.zhipinmall.com/search/result/%E5%92%8C%E7%9B%AE" : url;
	}
	
	// polls until the product info is loaded, then loads its store url
	private void waitForUrl() {
		new Thread( new Runnable() {
			@Override
			public void run() {
				// Checks every 10 seconds and stops once the fragment is removed or detached, or
				// after loading the url a single time.
				while( isAdded() ) {
					if( ProductInfo.getInstance().isLoaded() ) {
						loadUrl( ProductInfo.getInstance().getBuyCameraUrl() );
						break;
					}
					SystemClock.sleep(10*1000);
				}
			}
		}).start();
	}
}
