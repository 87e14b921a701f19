/*
 * Remembers one preview request: thumbnailMode true means a ThumbnailTask writing outputPath,
 * false a device-preview task.
 */
package com.arcsoft.privarex.device;

import com.arcsoft.privarex.data.CameraInfo;

class PreviewRequest {
	boolean thumbnailMode;
	CameraInfo cameraInfo;
	String outputPath;

	public PreviewRequest(boolean thumbnailMode, CameraInfo cameraInfo, String outputPath) {
		this.thumbnailMode = thumbnailMode;
		this.cameraInfo = cameraInfo;
		this.outputPath = outputPath;
	}

}
