/*
 * Restarts the flow-saver countdown on every touch event and takes one screenshot when the finger
 * lifts, but only while activity.screenshotButton is enabled.
 */
package com.arcsoft.privarex;

import android.view.MotionEvent;
import android.view.View;

class PublicCameraPlayerActivity$ScreenshotTouchListener implements View.OnTouchListener {
	final /* synthetic */ PublicCameraPlayerActivity activity;
	
	 PublicCameraPlayerActivity$ScreenshotTouchListener(PublicCameraPlayerActivity activity) {
		 this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		boolean consumed = true;
		 
		// Unlike the other touch listener, this restarts the 10013 countdown on any network, not
		// only mobile data.
		if (AppConfig.flowSaverTimeout > 0) {
			activity.uiHandler.removeMessages(10013);
			activity.uiHandler.sendEmptyMessageDelayed(
					10013, AppConfig.flowSaverTimeout);
		}

		// The enabled check is on screenshotButton, not on the touched view; when the button is
		// disabled, the countdown is still restarted and the touch is still consumed.
		if (activity.screenshotButton.isEnabled()) {
			// Action 1 is ACTION_UP, so the screenshot fires once on release, not on press.
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				activity.takeScreenshot();
			}
		}

		// Always true, so the view never gets its own click or touch handling.
		return consumed;
	}

}
