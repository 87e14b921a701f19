/*
 * Drives the circular progress on the splash skip button. Each 0x110 message adds 2 and, while the
 * total is below 100, schedules the next message 50 ms later. A full run from 0 therefore takes 50
 * steps, about 2.5 seconds.
 */
package com.arcsoft.privarex;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.privarex.widget.DonutProgress;

import java.lang.ref.WeakReference;

class SplashHandler extends Handler {
	final SplashViewController splash;
	/**
	 * A weak reference, so pending messages do not keep the activity alive; once the activity is
	 * gone, the ticks stop rescheduling.
	 */
	private final WeakReference<Activity> activityRef;

	SplashHandler(SplashViewController splash, Activity activity) {
		super();
		this.splash = splash;
		activityRef = new WeakReference<Activity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0x110:
			final Activity theActivity = activityRef.get();
			if (theActivity != null) {
				DonutProgress skipButton = splash.skipButton;
				int progress = skipButton.getProgress() + 2;
				skipButton.setProgress(progress);
				if (progress >= 100) {
					removeMessages(0x110);
				} else {
					sendEmptyMessageDelayed(0x110, 50);
				}
			}
			break;
		default:
			break;
		}
	}
}
