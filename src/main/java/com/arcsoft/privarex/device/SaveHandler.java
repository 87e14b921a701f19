/*
 * Runs SnapshotManager.saveBitmap for each message 1 posted by captureBitmap, on the looper given;
 * other message codes are ignored.
 */
package com.arcsoft.privarex.device;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SaveHandler extends Handler {
	final SnapshotManager manager;

	SaveHandler(SnapshotManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			manager.saveBitmap((SaveRequest) msg.obj);
			break;
		default:
			break;
		}
	}
}
