/*
 * Carries one snapshot from SnapshotManager.snapshot to the capture thread: context, frame source,
 * output path and result callback.
 */
package com.arcsoft.privarex.device;

import android.content.Context;

import com.arcsoft.privarex.VideoRenderer;

class CaptureRequest {

	final SnapshotManager manager;
	Context context;
	VideoRenderer source;
	String path;
	SnapshotCallback callback;

	CaptureRequest(SnapshotManager manager) {
		this.manager = manager;
	}
}
