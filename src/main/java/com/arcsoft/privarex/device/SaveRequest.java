/*
 * Carries a captured bitmap, or null when capture failed, with its path, context and callback to
 * the save thread.
 */
package com.arcsoft.privarex.device;

import android.content.Context;
import android.graphics.Bitmap;

class SaveRequest {

	final SnapshotManager manager;
	Context context;
	String path;
	SnapshotCallback callback;
	Bitmap bitmap;

	SaveRequest(SnapshotManager manager) {
		this.manager = manager;
	}
}
