package com.arcsoft.privarex.fragment;

import com.arcsoft.privarex.data.Camera2;

public class CameraItem {
	
	final PublicCameraFragment2 fragment;
	
	Camera2 camera;
	CameraItemHolder holder;
	
	CameraItem( PublicCameraFragment2 fragment, Camera2 camera ) {
		this.fragment = fragment;
		this.camera = camera;
	}

	/**
	 * True only once a row view exists and the camera is both turned on and connected.
	 */
	public boolean isDisplayReady() {
		return ( holder != null && camera.isOnline() && camera.isTurnedOn() );
	}
	
}
