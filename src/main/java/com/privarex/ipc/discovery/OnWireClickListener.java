/*
 * Jumps straight to the "wire" step when the prepare screen's wired set button is clicked.
 */
package com.privarex.ipc.discovery;

import android.view.View;

class OnWireClickListener implements View.OnClickListener {
	final AddCameraPrepareFragment owner;
	
	OnWireClickListener(AddCameraPrepareFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.getCallback().goToStep("wire");
	}

}
