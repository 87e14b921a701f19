/*
 * Runs a background loop that, until stopped, waits the current interval and then posts update
 * message 7 to the owning page. start and stop each do nothing while the thread is already in the
 * requested state.
 */
package com.arcsoft.privarex;

import android.os.SystemClock;

class CameraListUpdater {
	final MainPhonePage owner;
	boolean running;
	private Thread updateThread;
	int intervalMs;
	
	CameraListUpdater(MainPhonePage owner) {
		this.owner = owner;
		running = false;
		intervalMs = 30 * 1000;
	}

	public void start() {
		if (running) {
			Logger.debug ("UpdateCameraListTask", "Thread already run.");
		} else {
			running = true;
			
			updateThread = new Thread (new Runnable() {
				@Override
				public void run() {
					Logger.debug("UpdateCameraListTask", "Thread starting");
					while(running) {
						Logger.debug("UpdateCameraListTask", "Do update camera list");
						// The interval is read on each pass, so setFastRefresh takes effect from
						// the next wait. SystemClock.sleep does not end early on interrupt, so a
						// stop during the wait is followed by one more post.
						SystemClock.sleep(intervalMs);	//毫秒
						MainPhonePage.postUpdateMessage(owner, 7);
					}
					Logger.debug("UpdateCameraListTask", "Thread ended");
				}
			});
			updateThread.start();
		}
	}
	
	public void stop() {
		if (!running) {
			Logger.debug ("UpdateCameraListTask", "Thread is not running");
		} else {
			Logger.debug ("UpdateCameraListTask", "Stop thread.");
			running = false;
			updateThread.interrupt();
			updateThread = null;
		}
	}

	/**
	 * Turning fast refresh on gives 30 seconds between posts; turning it off gives 60.
	 */
	public void setFastRefresh(boolean turnOn) {
		// 30 sec
		intervalMs = (turnOn ? (30 * 1000) : (60 * 1000));
	}

}
