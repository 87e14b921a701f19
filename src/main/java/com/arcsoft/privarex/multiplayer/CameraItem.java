/*
 * Holds one CameraInfo, set at construction and read back through getCameraInfo.
 */
package com.arcsoft.privarex.multiplayer;

import com.arcsoft.privarex.data.CameraInfo;

public class CameraItem {
	private CameraInfo cameraInfo;
	
	public CameraItem(CameraInfo cameraInfo) {
		this.cameraInfo = cameraInfo;
	}
	
	public CameraInfo getCameraInfo() {
		return cameraInfo;
	}

}
