/*
 * Hands capture requests from SnapshotManager to its captureBitmap method on the looper this
 * handler is built with.
 */
package com.arcsoft.privarex.device;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the capture thread and handles only message 0.
 */
class CaptureHandler extends Handler {
	final SnapshotManager manager;

	CaptureHandler(SnapshotManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The capture step takes the bitmap, then posts message 1 to the save thread.
			manager.captureBitmap((CaptureRequest) msg.obj);
			break;

		default:
			break;
		}
	}
}
