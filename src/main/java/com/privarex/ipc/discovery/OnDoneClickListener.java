/*
 * Handles the result screen's done button. On success it applies the install mode and finishes the
 * activity; on failure it sends the flow back to the "prepare" step.
 */
package com.privarex.ipc.discovery;

import android.view.View;

class OnDoneClickListener implements View.OnClickListener {
	final AddCameraResultFragment owner;
	final boolean isSuccess;
	
	OnDoneClickListener(AddCameraResultFragment owner, boolean isSuccess) {
		this.owner = owner;
		this.isSuccess = isSuccess;
	}

	@Override
	public void onClick(View v) {
		if (isSuccess) {
			owner.applyInstallMode();
			owner.activity.finish();
		} else {
			owner.getCallback().goToStep("prepare");
		}
	}
}
