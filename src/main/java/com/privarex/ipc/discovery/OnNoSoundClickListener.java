/*
 * Opens the owner's no-sound warning dialog when the QR screen's no-sound button is clicked.
 */
package com.privarex.ipc.discovery;

import android.view.View;

class OnNoSoundClickListener implements View.OnClickListener {
	final AddCameraQrcodeFragment owner;
	
	OnNoSoundClickListener(AddCameraQrcodeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showNoSoundWarning();
	}

}
