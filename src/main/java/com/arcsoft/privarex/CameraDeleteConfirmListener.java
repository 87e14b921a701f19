/*
 * A confirm-button listener for deleting a camera that passes the camera and its list row on to
 * the page's confirmDelete.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

import com.arcsoft.privarex.data.CameraInfo;

class CameraDeleteConfirmListener implements DialogInterface.OnClickListener {
	
	final MainPhonePage page;
	final CameraInfo camera;
	final CameraListItemView item;
	
	CameraDeleteConfirmListener(MainPhonePage page, CameraInfo camera,
			                                 CameraListItemView item) {
		this.page = page;
		this.camera = camera;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog and the button index are ignored, so any button this listener is attached to
		// starts the delete.
		this.page.confirmDelete(camera, item);
	}
}
