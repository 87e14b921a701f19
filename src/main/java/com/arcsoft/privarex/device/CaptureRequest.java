package com.arcsoft.privarex.device;

import android.content.Context;

import com.arcsoft.privarex.VideoView2;

/**
 * Fields are set by snapshot before the request is sent to the capture thread.
 */
class CaptureRequest {

	final SnapshotManager manager;
	Context context;
	VideoView2 source;
	String path;
	SnapshotCallback callback;

	CaptureRequest(SnapshotManager manager) {
		this.manager = manager;
	}
}
