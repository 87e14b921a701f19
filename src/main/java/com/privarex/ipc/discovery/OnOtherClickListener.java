/*
 * Handles the result screen's second button. After success it opens ChooseCameraTypeActivity and
 * finishes the current activity. After failure it flips the setup mode and restarts the flow at
 * the "prepare" step.
 */
package com.privarex.ipc.discovery;

import android.content.Intent;
import android.view.View;

class OnOtherClickListener implements View.OnClickListener {
	final AddCameraResultFragment owner;
	final boolean isSuccess;
	
	OnOtherClickListener(AddCameraResultFragment owner, boolean isSuccess) {
		this.owner = owner;
		this.isSuccess = isSuccess;
	}

	@Override
	public void onClick(View v) {
		// On failure, mode 1 switches to 0 and any other mode, 0 or 2, switches to 1.
		if (isSuccess) {
			owner.activity.startActivity(new Intent(owner.activity, ChooseCameraTypeActivity.class));
			owner.activity.finish();
		} else {
			// Switch between setup modes 1 and 0 and retry
			if (owner.getCallback().getSetupMode() == 1) {
				owner.getCallback().setSetupMode(0);
			} else {
				owner.getCallback().setSetupMode(1);
			}
			owner.getCallback().goToStep("prepare");
		}
	}
}
