/*
 * Runs a one-shot 1500 ms wait on a named background thread and, unless cancel() wakes it first,
 * sends a message with what 18 to the activity's handler. The thread waits on the timer object
 * itself, so cancel() takes that same lock to set cancelled and notify it. While waiting is true,
 * start() does nothing, even after a cancel, until the thread has finished.
 */
package com.arcsoft.privarex;

import android.os.Message;

class ImageHideTimer {
	final Player1Activity activity;
	private final String tag = "HideShowImageThread";
	private final int delayMs = 1500;
	boolean waiting = false;
	boolean cancelled = true;
	private Thread waitThread;

	ImageHideTimer(com.arcsoft.privarex.Player1Activity activity) {
		super();
		this.activity = activity;
	}

	public void start() {
		Logger.debug(tag, "start waiting thread");
		if (!waiting) {
			cancelled = false;
			waiting = true;
			waitThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// waits on the timer itself so that cancel() can wake it up
					synchronized (ImageHideTimer.this) {
						try {
							ImageHideTimer.this.wait(delayMs);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
					if (!cancelled) {
						Message msg = new Message();
						msg.what = 18;
						activity.handler.sendMessage(msg);
					}
					waiting = false;
				}
			}, tag);
			waitThread.start();
		}
	}

	public void cancel() {
		Logger.debug(tag, "cancel waiting thread");
		if (isWaiting()) {
			synchronized (this) {
				cancelled = true;
				notifyAll();
			}
		}
	}

	public boolean isWaiting() {
		// True only from start() until the wait ends, and false at once after cancel().
		return waiting && !cancelled;
	}
}
