package com.privarex.ipc.discovery;

import android.view.View;

/**
 * Used when the camera has given its sound cue; moves to the next step.
 */
class OnIHeardClickListener implements View.OnClickListener {
	final AddCameraQrcodeFragment owner;
	
	OnIHeardClickListener(AddCameraQrcodeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.getCallback().nextStep();
	}

}
