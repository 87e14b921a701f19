/*
 * Moves setup to the next step when the prepare screen's set button is clicked.
 */
package com.privarex.ipc.discovery;

import android.view.View;

class OnSetClickListener implements View.OnClickListener {
	final AddCameraPrepareFragment owner;
	
	OnSetClickListener(AddCameraPrepareFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.getCallback().nextStep();
	}

}
