/*
 * Closes the timeout alert from FaceRecognizeHandler and does nothing else, so the page stays on
 * its current step.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class DismissOnClickListener implements DialogInterface.OnClickListener {
	final FaceRecognizeHandler owner;

	DismissOnClickListener(FaceRecognizeHandler owner) {
		this.owner = owner;
	}

    @Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
