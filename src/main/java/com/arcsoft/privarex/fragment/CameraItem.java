/*
 * Links a public camera to its grid fragment and holder; it is ready to show once bound, online
 * and turned on.
 */
package com.arcsoft.privarex.fragment;

import com.arcsoft.privarex.data.PublicCamera;

public class CameraItem {
	
	final PublicCameraGridFragment fragment;
	
	PublicCamera camera;
	CameraItemHolder holder;
	
	CameraItem( PublicCameraGridFragment fragment, PublicCamera camera ) {
		this.fragment = fragment;
		this.camera = camera;
	}

	public boolean isDisplayReady() {
		return ( holder != null && camera.isOnline() && camera.isTurnedOn() );
	}
	
}
