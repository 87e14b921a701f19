/*
 * Watches touches on a view to keep the flow saver from firing while the user is active on mobile
 * data; it never changes what the touch does.
 */
package com.arcsoft.privarex;

import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.privarex.callback.NetworkChecker;

class PublicCameraPlayerActivity$MobileDataFlowSaverTouchListener implements View.OnTouchListener {
	final /* synthetic */ PublicCameraPlayerActivity activity;
	
	PublicCameraPlayerActivity$MobileDataFlowSaverTouchListener(PublicCameraPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		// Each touch on mobile data restarts the flow-saver countdown: any pending 10013 message
		// is dropped and a new one is queued after flowSaverTimeout milliseconds; zero or less
		// disables it.
		if (AppConfig.flowSaverTimeout > 0 && NetworkChecker.isMobileNetwork(this.activity)) {
			// Every touch event logs once, so a single drag writes many lines.
			Logger.info("PublicCameraPlayerActivity", "RestartFlowSaver");
			this.activity.uiHandler.removeMessages(10013);
			this.activity.uiHandler.sendEmptyMessageDelayed(10013,
					AppConfig.flowSaverTimeout);
		}

		// Returning false leaves the touch unconsumed, so the view's own handling still runs.
		return false;
	}
}
